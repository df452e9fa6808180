/*
 * Runnable that updates a DeviceCushionActivity's screen in one of two ways, chosen by the kind
 * fixed at construction. Kind 0 calls showDisconnectedState; any other kind writes the firmware
 * string from AppPreferences into the device_firmware TextView.
 */
package app.ui.handlers;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity;
import cn.allenex.flowtimezh.R;

public final class DeviceCushionTask implements Runnable {
    public final int kind;
    public final DeviceCushionActivity activity;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DeviceCushionActivity deviceCushionActivity = this.activity;
                // checkParameterIsNotNull throws if the stored activity is null, so a task built
                // with null fails when it runs.
                Intrinsics.checkParameterIsNotNull(deviceCushionActivity, "this$0");
                DeviceCushionActivity.showDisconnectedState(deviceCushionActivity);
                return;
            default:
                DeviceCushionActivity deviceCushionActivity2 = this.activity;
                Intrinsics.checkParameterIsNotNull(deviceCushionActivity2, "this$0");
                // The view is looked up on every run, so the activity's current layout must
                // contain device_firmware. Because setText touches a view, the task must be posted
                // to the UI thread.
                TextView tv_device_firmware = (TextView) deviceCushionActivity2.findViewById(R.id.device_firmware);
                tv_device_firmware.setText(AppPreferences.getInstance().getBleCushionFireware());
                return;
        }
    }

    public DeviceCushionTask(DeviceCushionActivity deviceCushionActivity, int kind) {
        this.kind = kind;
        this.activity = deviceCushionActivity;
    }
}
