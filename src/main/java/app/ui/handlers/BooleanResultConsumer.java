/*
 * Turns a Boolean permission result into one of two calls on the held activity: a denied result
 * calls onLocationPermissionDenied and a granted one calls logLocationGranted.
 */
package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.BaseDevicePermissionActivity;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

/**
 * Receives the location permission result for BaseDevicePermissionActivity.
 */
public final class BooleanResultConsumer implements Consumer {
    public final BaseDevicePermissionActivity activity;

    public BooleanResultConsumer(BaseDevicePermissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void accept(Object v) {
        BaseDevicePermissionActivity permissionActivity = this.activity;
        // The value must be a non-null Boolean. The cast fails on any other type, and unboxing a
        // null throws NullPointerException at the if.
        Boolean granted = (Boolean) v;
        Intrinsics.checkNotNullParameter(permissionActivity, "this$0");
        if (!granted) {
            permissionActivity.onLocationPermissionDenied();
        } else {
            permissionActivity.logLocationGranted();
        }
    }
}
