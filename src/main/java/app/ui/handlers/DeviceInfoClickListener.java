/*
 * Serves two DeviceInfoActivity buttons, chosen by kind. Kind 0 finishes the screen and releases
 * the cushion manager, and any other value sends FIND_CONNECTED_DEVICE through that manager's
 * RxBleManager.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.ble.cushion.RxBleManager;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoClickListener implements View.OnClickListener {
    public final int kind;
    public final DeviceInfoActivity activity;

    public DeviceInfoClickListener(DeviceInfoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            // default is written first, but Java still matches case 0 before it, so only non-zero
            // kinds reach this branch.
            default:
                DeviceInfoActivity deviceInfoActivity = this.activity;
                Intrinsics.checkNotNullParameter(deviceInfoActivity, "this$0");
                RxBleManager.sendCommand(deviceInfoActivity.cushionManager.rxBleManager, RxBleManager.Command.FIND_CONNECTED_DEVICE);
                return;
            case 0:
                DeviceInfoActivity currentActivity = this.activity;
                Intrinsics.checkNotNullParameter(currentActivity, "this$0");
                // finish only schedules the close, so release still runs right after it within
                // this same click.
                currentActivity.finish();
                currentActivity.cushionManager.release();
                return;
        }
    }
}
