/*
 * Counts a guided meditation's remaining time down once per chronometer tick. The IntRef is shared
 * with the code that built the listener, so each decrement is seen by that code and by the next
 * tick. The activity only receives the new value to display.
 */
package app.ui.handlers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import cn.allenex.flowtime.ui.activity.MeditationActivity;
import cn.allenex.flowtime.ui.view.Chronometer;

public final class GuidedMeditationTickListener implements Chronometer.OnChronometerTickListener {
    public final IntRef currentTime;
    public final MeditationActivity activity;

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        IntRef currentTime = this.currentTime;
        MeditationActivity meditationActivity = this.activity;
        // These checks throw if either field is null, so both must be passed to the constructor.
        Intrinsics.checkParameterIsNotNull(currentTime, "$currentTime");
        Intrinsics.checkParameterIsNotNull(meditationActivity, "this$0");
        // E.g. element 3 becomes 2 and 2 is shown; after three ticks it stays at 0.
        int remaining = currentTime.element;
        // Each tick counts down by one and stops at zero. A value of zero or below stays
        // unchanged, and the display is not updated.
        if (remaining > 0) {
            currentTime.element = remaining - 1;
            meditationActivity.showElapsedTime(currentTime.element);
        }
    }

    public GuidedMeditationTickListener(IntRef intRef, MeditationActivity meditationActivity) {
        this.currentTime = intRef;
        this.activity = meditationActivity;
    }
}
