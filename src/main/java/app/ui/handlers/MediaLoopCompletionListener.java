/*
 * Restarts the activity's media player each time playback completes, which makes the audio loop;
 * the player is read from the activity at completion time, and nothing happens when it is null.
 */
package app.ui.handlers;

import android.media.MediaPlayer;

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;

public final class MediaLoopCompletionListener implements MediaPlayer.OnCompletionListener {
	public final MeditationBaseActivity activity;

	public MediaLoopCompletionListener(MeditationBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		MediaPlayer mediaPlayer = this.activity.mediaPlayer;
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
}
