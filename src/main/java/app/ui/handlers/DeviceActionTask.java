/*
 * Runs a device-screen refresh. Kind 0 shows the connected state, reads device info and shows it,
 * in that order; any other kind calls DeviceActivity.refreshViews.
 */
package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.DeviceActivity;

public final class DeviceActionTask implements Runnable {
    public final int kind;
    public final DeviceActivity activity;

    /**
     * Kind 0 selects the connected-state sequence; every other value selects refreshViews.
     */
    public DeviceActionTask(DeviceActivity deviceActivity, int kind) {
        this.kind = kind;
        this.activity = deviceActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DeviceActivity this$0 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.showConnectedState();
                this$0.readDeviceInfo();
                this$0.showDeviceInfo();
                return;
            default:
                DeviceActivity this$02 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                DeviceActivity.refreshViews(this$02);
                return;
        }
    }
}
