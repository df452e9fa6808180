/*
 * Drives an unguided meditation countdown. Each chronometer tick decrements the remaining seconds
 * on the activity, refreshes the time display and moves the play button progress forward by one.
 * When the remaining seconds reach zero, it pauses the shared audio player if sound is on, plays
 * the chosen end sound, pauses the timer and posts a popup after 500 ms. The progress counter and
 * end sound array live in Ref objects, so any other holder of the same reference sees these
 * updates.
 */
package app.ui.handlers;

import android.media.MediaPlayer;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.ui.activity.MeditationWithoutGuideActivity;
import cn.allenex.flowtime.ui.view.Chronometer;
import cn.allenex.flowtime.ui.view.ProgressPlayButton;
import cn.allenex.flowtimezh.R;

import app.bootstrap.AudioPlayer;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import app.ui.callbacks.PopupShowRunnable;

public final class MeditationTickListener implements Chronometer.OnChronometerTickListener {
    public final MeditationWithoutGuideActivity activity;
    public final FloatRef playProgress;
    public final ObjectRef endSounds;

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        MeditationWithoutGuideActivity activity = this.activity;
        FloatRef playProgress = this.playProgress;
        ObjectRef endSounds = this.endSounds;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(playProgress, "$playProgress");
        Intrinsics.checkNotNullParameter(endSounds, "$endSounds");
        // The counter stops at zero, so it never goes negative.
        if (activity.totalSeconds > 0) {
            activity.totalSeconds--;
            activity.showElapsedTime(activity.totalSeconds);
        }
        ProgressPlayButton playButton = (ProgressPlayButton) activity._$_findCachedViewById(R.id.ppb_play_unguide);
        // Progress rises one unit per tick, so after 60 ticks it reads 60.0; it is not capped
        // here.
        playProgress.element += 1.0f;
        playButton.setProgress(playProgress.element);
        // The end steps run on any tick where the counter is zero, including a tick that started
        // at zero.
        if (activity.totalSeconds == 0) {
            activity.syncing = true;
            if (activity.hasSound) {
                Application application = Application.instance;
                Intrinsics.checkNotNull(application);
                // Lazily create the shared audio player
                if (AudioPlayer.instance == null) {
                    // The second null check inside the class lock stops a thread that waited on
                    // the lock from building a second player.
                    synchronized (AudioPlayer.class) {
                        if (AudioPlayer.instance == null) {
                            AudioPlayer.instance = new AudioPlayer(application);
                        }
                    }
                }
                AudioPlayer audioPlayer = AudioPlayer.instance;
                Intrinsics.checkNotNull(audioPlayer);
                audioPlayer.pause();
            }
            int meditationEndSoundIndex = AppPreferences.getInstance().getMeditationEndSoundIndex();
            // Index 0 plays nothing. Any other value indexes the resource id array held in
            // endSounds; for example, index 2 plays the third entry.
            if (meditationEndSoundIndex != 0) {
                activity.mediaPlayer = MediaPlayer.create(activity, ((Integer[]) endSounds.element)[meditationEndSoundIndex].intValue());
                MediaPlayer player = activity.mediaPlayer;
                if (player != null) {
                    player.start();
                }
            }
            activity.syncing = true;
            activity.pauseTimer();
            // The popup appears 500 ms later through the activity's resume handler, with kind 5
            // selecting the step to run.
            activity.resumeHandler.postDelayed(new PopupShowRunnable(activity, 5), 500L);
        }
    }

    public MeditationTickListener(MeditationWithoutGuideActivity activity, FloatRef playProgress, ObjectRef endSounds) {
        this.activity = activity;
        this.playProgress = playProgress;
        this.endSounds = endSounds;
    }
}
