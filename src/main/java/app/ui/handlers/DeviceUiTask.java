/*
 * Runs one of two device-screen updates. Kind 0 calls DeviceActivity.refreshViews. Any other kind
 * copies the hardware string saved in AppPreferences into the device_hardware text view.
 */
package app.ui.handlers;

import android.widget.TextView;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtimezh.R;

public final class DeviceUiTask implements Runnable {
    public final int kind;
    public final DeviceActivity activity;

    public DeviceUiTask(DeviceActivity deviceActivity, int kind) {
        this.kind = kind;
        this.activity = deviceActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DeviceActivity this$0 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                DeviceActivity.refreshViews(this$0);
                return;
            default:
                androidx.appcompat.app.AppCompatActivity this$02 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                ((TextView) this$02.findViewById(R.id.device_hardware)).setText(AppPreferences.getInstance().getBleHardware());
                return;
        }
    }
}
