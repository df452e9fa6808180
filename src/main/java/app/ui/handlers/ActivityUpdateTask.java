/*
 * Runs one of four UI updates picked by kind. The fields first and second hold the target screen
 * and the value to show, and run casts them to the types its branch needs. Kind 0 writes a
 * firmware version into a text item. Kind 1 draws the battery level and remaining time. Kind 2
 * splits realtime affective data into attention and relaxation and forwards each to the meditation
 * fragment. Kind 3 or above applies a relaxation value to the fragment and restarts or cancels its
 * delayed refresh tasks; kind 2 reaches it by posting a new instance of this class with kind 3.
 */
package app.ui.handlers;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.allenex.ble.BatteryInfo;
import cn.allenex.affectivecloudsdk.entity.RealtimeAffectiveData;
import cn.allenex.affectivecloudsdk.entity.RealtimeAttentionData;
import cn.allenex.affectivecloudsdk.entity.RealtimeRelaxationData;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.CommonTextItem;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;
import cn.allenex.flowtimezh.R;
import cn.allenex.testpull.BatteryCircle;

import java.util.Arrays;

public final class ActivityUpdateTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1 and 2 pick their own cases, and every other value falls to
     * the relaxation branch.
     */
    public final int kind;
    /**
     * Target activity or fragment for the branch; it is cast to that branch's type, so a kind that
     * does not match it fails with ClassCastException.
     */
    public final Object first;
    /**
     * Value to show; kinds 0 and 1 reject null here, kind 2 tolerates null data, and the
     * relaxation branch passes null on to the view.
     */
    public final Object second;

    @Override // java.lang.Runnable
    public final void run() {
        // Stays null unless kind 2 finds relaxation data; a null value there ends that branch
        // without posting anything.
        Double relaxation = null;
        // Set to 1 in kind 1 only when the battery percent is 0 to 9; any other percent, including
        // a negative one, keeps 0.
        int lowBattery = 0;
        switch (this.kind) {
            case 0:
                DeviceInfoActivity this$0 = (DeviceInfoActivity) this.first;
                String $version = (String) this.second;
                // Both checks throw on null before any view is touched.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($version, "$version");
                ((CommonTextItem) this$0.findCachedViewById(R.id.item_firmware_version)).setMSubText($version);
                return;
            case 1:
                DeviceStatusActivity this$02 = (DeviceStatusActivity) this.first;
                BatteryInfo $battery = (BatteryInfo) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($battery, "$battery");
                BatteryCircle batteryCircle = (BatteryCircle) this$02.findViewById(R.id.device_battery);
                batteryCircle.setPercent($battery.percent);
                int percent = $battery.percent;
                // Example: percent 7 marks low battery, while 10 or -1 do not and fall through to
                // the remaining-time text.
                if (percent >= 0 && percent < 10) {
                    lowBattery = 1;
                }
                if (lowBattery != 0) {
                    // Low battery paints the header red and shows the low-battery text in place of
                    // any remaining time.
                    this$02.findViewById(R.id.rl_device_connect_bg).setBackgroundColor(this$02.getThemeColor(R.color.common_function_red, R.color.common_function_red));
                    String string = this$02.getString(R.string.device_low_battery);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.device_low_battery)");
                    batteryCircle.setDescription(string);
                    return;
                }
                this$02.findViewById(R.id.rl_device_connect_bg).setBackgroundColor(this$02.getThemeColor(R.color.common_function_green, R.color.common_function_green));
                int hours = $battery.hours;
                // With no whole hours left the description shows minutes. Example: hours 0 and
                // minutes 25 formats the minutes string with 25, while hours 2 formats the hours
                // string with 2 and ignores minutes.
                if (hours == 0) {
                    String string2 = this$02.getString(R.string.device_min_left);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.device_min_left)");
                    String stringPlus = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf($battery.minutes)}, 1));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stringPlus, "format(format, *args)");
                    batteryCircle.setDescription(stringPlus);
                    return;
                }
                String string3 = this$02.getString(R.string.device_time_left);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.device_time_left)");
                String stringPlus2 = String.format(string3, Arrays.copyOf(new Object[]{Integer.valueOf(hours)}, 1));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stringPlus2, "format(format, *args)");
                batteryCircle.setDescription(stringPlus2);
                return;
            case 2:
                MeditationBaseActivity this$03 = (MeditationBaseActivity) this.first;
                RealtimeAffectiveData realtimeAffectiveData = (RealtimeAffectiveData) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                // Attention and relaxation are handled in two separate passes; each re-reads
                // meditationFragment and is skipped when it is null.
                MeditationFragment meditationFragment = this$03.meditationFragment;
                if (meditationFragment != null) {
                    RealtimeAttentionData realtimeAttentionData;
                    // Null data, missing attention data or a null attention value all leave the
                    // attention display unchanged.
                    Double attention = realtimeAffectiveData != null && (realtimeAttentionData = realtimeAffectiveData.getRealtimeAttentionData()) != null ? realtimeAttentionData.getAttention() : null;
                    if (attention != null) {
                        View view = meditationFragment.rootView;
                        MeditationEmotionView meditationEmotionView;
                        // The emotion view is found by its tag in the fragment's root view;
                        // without a root view or a tagged child, only the posted task runs.
                        if (view != null && (meditationEmotionView = (MeditationEmotionView) view.findViewWithTag("Emotion")) != null) {
                            meditationEmotionView.setRealtimeAttention(attention);
                        }
                        // Posting is skipped when the fragment has no activity.
                        Activity activity = meditationFragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new MeditationFragmentTask(meditationFragment, attention, 3));
                        }
                    }
                }
                Fragment meditationFragment2 = this$03.meditationFragment;
                if (meditationFragment2 != null) {
                    if (realtimeAffectiveData != null) {
                        RealtimeRelaxationData realtimeRelaxationData = realtimeAffectiveData.getRealtimeRelaxationData();
                        if (realtimeRelaxationData != null) {
                            relaxation = realtimeRelaxationData.getRelaxation();
                        }
                    }
                    if (relaxation == null) {
                        return;
                    }
                    Activity activity2 = meditationFragment2.getActivity();
                    if (activity2 == null) {
                        return;
                    }
                    // Queues kind 3, so the default branch below applies this relaxation value on
                    // the UI thread.
                    activity2.runOnUiThread(new ActivityUpdateTask(meditationFragment2, relaxation, 3));
                    return;
                }
                return;
            default:
                MeditationFragment this$04 = (MeditationFragment) this.first;
                Double realtimeRelaxation = (Double) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$04, "this$0");
                View view2 = this$04.rootView;
                MeditationEmotionView meditationEmotionView2;
                if (view2 != null && (meditationEmotionView2 = (MeditationEmotionView) view2.findViewWithTag("Emotion")) != null) {
                    meditationEmotionView2.setRealtimeRelaxation(realtimeRelaxation);
                }
                // Only a value equal to 0.0 sets the flag; null or any other value clears it. The
                // flag is stored even when the fragment is finished.
                boolean bool = kotlin.jvm.internal.Intrinsics.areEqual(realtimeRelaxation, 0.0);
                this$04.isRealtimeEnabled = bool;
                // A finished fragment still gets the view update and the flag, but its handler
                // tasks are left as they are.
                if (this$04.isFinished) {
                    return;
                }
                // Zero relaxation schedules updateRunnable after 3000 ms; a non-zero value cancels
                // its pending posts and hides the relaxation loading indicator.
                if (bool) {
                    this$04.mainHandler.postDelayed(this$04.updateRunnable, 3000);
                } else {
                    this$04.mainHandler.removeCallbacks(this$04.updateRunnable);
                    View view3 = this$04.rootView;
                    MeditationEmotionView meditationEmotionView4;
                    if (view3 != null && (meditationEmotionView4 = (MeditationEmotionView) view3.findViewWithTag("Emotion")) != null) {
                        meditationEmotionView4.hideRelaxationLoaidng();
                    }
                }
                // refreshRunnable is rescheduled while loading is shown or relaxation is zero.
                // Otherwise it is cancelled and the realtime attention and relaxation readouts are
                // hidden.
                if (this$04.isLoadingShown || this$04.isRealtimeEnabled) {
                    this$04.mainHandler.postDelayed(this$04.refreshRunnable, 3000);
                    return;
                }
                this$04.mainHandler.removeCallbacks(this$04.refreshRunnable);
                View view4 = this$04.rootView;
                MeditationEmotionView meditationEmotionView3;
                if (view4 == null || (meditationEmotionView3 = (MeditationEmotionView) view4.findViewWithTag("Emotion")) == null) {
                    return;
                }
                meditationEmotionView3.hideRealtimeAttentionAndRelaxation();
                return;
        }
    }

    public ActivityUpdateTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
