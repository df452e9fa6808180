package app.ui.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.PopupWindow;

import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity;
import cn.allenex.flowtime.ui.view.CommonTextItem;
import cn.allenex.flowtimezh.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The taskId picks the branch, and target must be of the type that branch casts to, or the cast
 * throws ClassCastException. Any taskId other than 0 to 5 runs the default branch, which expects a
 * ReportDetailPressureActivity.
 */
public final class PopupShowRunnable implements Runnable {
    public final int taskId;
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
            // A finishing activity is left alone and never recreated.
            if (!a.isFinishing()) {
                boolean recreated = false;
                // From API 28 recreate() is used directly and the reflective path is skipped.
                if (Build.VERSION.SDK_INT >= 28) {
                    a.recreate();
                    recreated = true;
                } else if (!(Strings.needsRelaunch() && Strings.relaunchMethod == null
                        || Strings.stopMethod == null && Strings.legacyStopMethod == null)) {
                    // The reflective path is tried only when a stop method is present and, if
                    // needsRelaunch() is true, when relaunchMethod is also present.
                    try {
                        Object token = Strings.tokenField.get(a);
                        // Without a token or an activity thread, recreated stays false and the
                        // plain recreate() below runs.
                        if (token != null) {
                            Object activityThread = Strings.mainThreadField.get(a);
                            if (activityThread != null) {
                                Application application = a.getApplication();
                                Strings.LifecycleCallbacks callbacks = new Strings.LifecycleCallbacks(a);
                                // The callbacks are registered before the relaunch, and a posted
                                // task removes them again on both the success and the failure
                                // path.
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = Strings.mainHandler;
                                // The token reaches the callbacks on a later main-loop turn, not
                                // before the relaunch call.
                                handler.post(new ActivityCallbackSetter(callbacks, token));
                                try {
                                    if (Strings.needsRelaunch()) {
                                        Boolean no = Boolean.FALSE;
                                        // The arguments must match the reflected method's
                                        // parameter list in count and order, or invoke throws
                                        // IllegalArgumentException.
                                        Strings.relaunchMethod.invoke(activityThread,
                                                new Object[] {token, null, null, 0, no, null, null, no, no});
                                    } else {
                                        a.recreate();
                                    }
                                } catch (Throwable t) {
                                    // The unregistration is still queued, then the throwable goes
                                    // to the outer catch, which leads to the plain recreate()
                                    // fallback.
                                    Strings.mainHandler.post(new LifecycleCallbacksUnregisterTask(application, callbacks));
                                    throw t;
                                }
                                // Posted after the token setter, so the handler's queue order runs
                                // it after the token has been set.
                                handler.post(new LifecycleCallbacksUnregisterTask(application, callbacks));
                                recreated = true;
                            }
                        }
                    } catch (Throwable t) {
                        // handled by the recreate() fallback below
                    }
                }
                // Also reached when any reflective step threw.
                if (!recreated) {
                    a.recreate();
                }
            }
            break;
        }
        case 1: {
            final DeviceActivity host = (DeviceActivity) target;
            DeviceActivity a = host;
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
            ((CommonTextItem) a.findCachedView(R.id.item_hardware_version)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_firmware_version)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_ble_mac)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_know_more)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_use_guide)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_disconnect_device)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_find_device)).setEnabled(false);
            ((CommonTextItem) a.findCachedView(R.id.item_hardware_version)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_firmware_version)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_ble_mac)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_know_more)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_use_guide)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_disconnect_device)).setAlpha(0.5f);
            ((CommonTextItem) a.findCachedView(R.id.item_find_device)).setAlpha(0.5f);
            break;
        }
        case 5: {
            final MeditationBaseActivity host = (MeditationBaseActivity) target;
            MeditationBaseActivity a = host;
            int k = MeditationBaseActivity.NO_VALUE;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "this$0");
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
            // If tipPopup is still null, nothing is shown.
            if (popup != null) {
                popup.showAsDropDown((LottieAnimationView) a.findCachedView(R.id.lottie_view), 0, 0, Gravity.BOTTOM);
            }
            break;
        }
        }
    }
}
