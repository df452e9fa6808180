package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.DevicePermissionActivity2;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

/**
 * Receives the location permission result for DevicePermissionActivity2.
 */
public final class BooleanResultConsumer implements Consumer {
    public final DevicePermissionActivity2 activity;

    public BooleanResultConsumer(DevicePermissionActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void accept(Object v) {
        DevicePermissionActivity2 permissionActivity = this.activity;
        // A null value would throw a NullPointerException when it is unboxed on the next check.
        Boolean granted = (Boolean) v;
        Intrinsics.checkNotNullParameter(permissionActivity, "this$0");
        if (!granted) {
            permissionActivity.onLocationPermissionDenied();
        } else {
            permissionActivity.logLocationGranted();
        }
    }
}
