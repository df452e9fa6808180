/*
 * Reacts to a MediaPlayer finishing preparation. Kind 0 starts meditation playback, a countdown
 * and progress updates on MeditationActivity, and any other kind handles a different target type.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.view.View;

import cn.allenex.flowtime.ui.activity.MeditationActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final Object target;
    public final int kind;

    public MediaPreparedListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        switch (this.kind) {
            default:
                ((com.twitter.sdk.android.tweetui.b_2) this.target).c.setVisibility(View.GONE);
                return;
            case 0:
                MediaPlayer mediaPlayer;
                MeditationActivity activity = (MeditationActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The flags switch from preparing to prepared before playback starts, so anything
                // reading them afterwards sees the player as ready.
                activity.preparing = false;
                activity.prepared = true;
                // The activity's own mediaPlayer field is started, not the player argument. If
                // that field is null, nothing plays but the countdown below still begins.
                mediaPlayer = activity.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }

                // getDuration returns milliseconds and integer division truncates to whole
                // seconds, so 605900 ms gives 605 and a duration of -1 gives 0.
                activity.meditationDuration = player.getDuration() / 1000;
                activity.startCountdown(activity.meditationDuration);
                // progressUpdater is first posted on mainHandler after a 50 ms delay.
                activity.mainHandler.postDelayed(activity.progressUpdater, 50L);
                return;
        }
    }
}
