/*
 * Media completion listener whose target type depends on kind. Kind 0 treats the target as a
 * MeditationActivity and ends the session screen: it stops progress updates, resets the play
 * button and countdown, plays the chosen end sound and posts a popup. Any other kind treats the
 * target as an AudioPlayer and only stops its secondary ticker. Passing a target of the wrong type
 * for the kind throws ClassCastException on completion.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;

import app.bootstrap.AudioPlayer;
import app.ui.callbacks.PopupShowRunnable;
import kotlin.jvm.internal.Intrinsics;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.MeditationActivity;
import cn.allenex.flowtime.ui.view.Chronometer;
import cn.allenex.flowtime.ui.view.ProgressPlayButton;
import cn.allenex.flowtimezh.R;

public final class SecondaryCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (kind) {
            case 0:
                MeditationActivity meditationActivity = (MeditationActivity) target;
                Intrinsics.checkParameterIsNotNull(meditationActivity, "this$0");
                meditationActivity.syncing = true;
                // Pending progressUpdater posts are removed before the button is reset to 0, so a
                // queued update cannot run after the reset.
                meditationActivity.mainHandler.removeCallbacks(meditationActivity.progressUpdater);
                ((ProgressPlayButton) meditationActivity.findViewById(R.id.ppb_play)).pause();
                ((ProgressPlayButton) meditationActivity.findViewById(R.id.ppb_play)).setProgress(0.0f);
                ((Chronometer) meditationActivity.findViewCached(R.id.tv_time_count_down)).stop();
                meditationActivity.showElapsedTime(0);
                SystemClock.elapsedRealtime();
                // The order here fixes which sound each stored index selects.
                Integer[] endSoundArray = {Integer.valueOf((int) R.raw.meditation_end_celesta_course), Integer.valueOf((int) R.raw.meditation_end_bell), Integer.valueOf((int) R.raw.meditation_end_block), Integer.valueOf((int) R.raw.meditation_end_bowl), Integer.valueOf((int) R.raw.meditation_end_chime)};
                int meditationEndSoundIndex = AppPreferences.getInstance().getMeditationEndSoundIndex();
                // Index 0 means no end sound. Indexes 1 to 5 map to array slots 0 to 4; for
                // example, index 3 plays endSoundArray[2], meditation_end_block.
                if (!(meditationEndSoundIndex == 0 || meditationEndSoundIndex - 1 < 0)) {
                    MediaPlayer create = MediaPlayer.create(meditationActivity, endSoundArray[meditationEndSoundIndex - 1].intValue());
                    // The new player replaces bgmPlayer even when create returns null, and the
                    // null case is skipped below.
                    meditationActivity.bgmPlayer = create;
                    if (!(create == null)) {
                        create.start();
                    }
                }
                // The popup is shown 500 ms after completion, through resumeHandler rather than
                // mainHandler.
                meditationActivity.resumeHandler.postDelayed(new PopupShowRunnable(meditationActivity, 5), 500L);
                return;
            default:
                AudioPlayer audioPlayer = (AudioPlayer) target;
                Intrinsics.checkParameterIsNotNull(audioPlayer, "this$0");
                // The flag is cleared even when no handler exists; the ticker is removed only if a
                // handler is set.
                audioPlayer.playingB = false;
                Handler handler = audioPlayer.handler;
                if (handler != null) {
                    handler.removeCallbacks(audioPlayer.secondaryTicker);
                    return;
                }
                return;
        }
    }

    public SecondaryCompletionListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
