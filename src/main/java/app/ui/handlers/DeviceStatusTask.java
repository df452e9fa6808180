/*
 * Runs DeviceStatusActivity refreshes chosen by mode: mode 0 calls refreshStatus and then
 * refreshViews, in that order, and any other mode calls only refreshConnection.
 */
package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.DeviceStatusActivity;

/**
 * Runs DeviceStatusActivity updates; mode 0 runs two refreshes,
 * any other mode the connection refresh.
 */
public final class DeviceStatusTask implements Runnable {
    public final DeviceStatusActivity activity;
    public final int mode;

    public DeviceStatusTask(DeviceStatusActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Status is refreshed before the views that show it.
                activity.refreshStatus();
                activity.refreshViews();
                break;

            default:
                activity.refreshConnection();
                break;
        }
    }
}
