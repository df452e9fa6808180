/*
 * A Runnable whose taskId picks one of seven UI actions on the Activity held in target. Each
 * branch casts target to the activity type it expects, so a taskId paired with the wrong activity
 * throws ClassCastException when run. Ids 0 to 5 select fixed branches, and any other id falls to
 * the default branch, which shows a tip popup on the report screen. Every branch except id 0 first
 * rejects a null host through Kotlin's parameter check.
 */
package app.ui.callbacks;

import android.app.Activity;
import androidx.core.app.ActivityCompat;
import android.view.Gravity;
import android.widget.PopupWindow;

import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity;
import cn.allenex.flowtimezh.R;

import com.airbnb.lottie.LottieAnimationView;

public final class PopupShowRunnable implements Runnable {
    /**
     * Ids 0 to 5 have their own branches; any other value, negative or large, runs the default
     * branch.
     */
    public final int taskId;
    /**
     * Held as Object and cast only inside run, so its type is checked when the task runs, not when
     * it is built.
     */
    public final Object target;

    public PopupShowRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
        /**
         * Recreates the activity. Below API 28 it first tries a relaunch through the
         * activity thread and falls back to recreate() when that is not possible.
         */
        case 0: {
            final Activity host = (Activity) target;
            Activity a = host;
            // A finishing activity is left alone, so no recreate is started for it.
            if (!a.isFinishing()) {
                ActivityCompat.recreate(a);
            }
            break;
        }
        case 1: {
            final DeviceActivity host = (DeviceActivity) target;
            DeviceActivity a = host;
            // Fails fast with an exception if target is null, before any activity method runs.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            DeviceActivity.refreshDeviceState(a);
            break;
        }
        case 2: {
            final DeviceCushionActivity host = (DeviceCushionActivity) target;
            DeviceCushionActivity a = host;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            DeviceCushionActivity.showDisconnectedState(a);
            break;
        }
        case 3: {
            final DeviceCushionStatusActivity host = (DeviceCushionStatusActivity) target;
            DeviceCushionStatusActivity a = host;
            int k = DeviceCushionStatusActivity.DEFAULT_MESSAGE_CODE;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            a.showDisconnectedLayout();
            break;
        }
        /**
         * Disables all info rows and dims them.
         */
        case 4: {
            final DeviceInfoActivity host = (DeviceInfoActivity) target;
            DeviceInfoActivity a = host;
            int k = DeviceInfoActivity.initialCode;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            a.findCachedViewById(R.id.item_hardware_version).setEnabled(false);
            a.findCachedViewById(R.id.item_firmware_version).setEnabled(false);
            a.findCachedViewById(R.id.item_ble_mac).setEnabled(false);
            a.findCachedViewById(R.id.item_know_more).setEnabled(false);
            a.findCachedViewById(R.id.item_use_guide).setEnabled(false);
            a.findCachedViewById(R.id.item_disconnect_device).setEnabled(false);
            a.findCachedViewById(R.id.item_find_device).setEnabled(false);
            // After the seven rows are disabled, this second pass sets each of the same rows to
            // half opacity.
            a.findCachedViewById(R.id.item_hardware_version).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_firmware_version).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_ble_mac).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_know_more).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_use_guide).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_disconnect_device).setAlpha(0.5f);
            a.findCachedViewById(R.id.item_find_device).setAlpha(0.5f);
            break;
        }
        case 5: {
            final MeditationBaseActivity host = (MeditationBaseActivity) target;
            MeditationBaseActivity a = host;
            int k = MeditationBaseActivity.NO_VALUE;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            // Signal quality is computed and heart rates are counted before onSessionEnded is
            // called.
            a.computeSignalQuality();
            a.countHeartRates();
            a.onSessionEnded();
            break;
        }
        /**
         * Shows the tip popup beneath the lottie view.
         */
        default: {
            final ReportDetailPressureActivity host = (ReportDetailPressureActivity) target;
            ReportDetailPressureActivity a = host;
            int k = ReportDetailPressureActivity.DEFAULT_VALUE;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
            PopupWindow popup = a.tipPopup;
            // If the popup was never created, nothing is shown and run returns quietly.
            if (popup != null) {
                // Anchored to the lottie view with zero x and y offsets and bottom gravity.
                popup.showAsDropDown((LottieAnimationView) a.findCachedViewById(R.id.lottie_view), 0, 0, Gravity.BOTTOM);
            }
            break;
        }
        }
    }
}
