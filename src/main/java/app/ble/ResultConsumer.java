/*
 * Consumer whose meaning depends on kind. Kind 0 treats the stored object as a success function
 * and forwards a characteristic value byte array to it. Any other kind treats the object as a
 * BaseDevicePermissionActivity and routes a permission Boolean to its denied or granted handler.
 */
package app.ble;

import cn.allenex.flowtime.ui.activity.BaseDevicePermissionActivity;

public final class ResultConsumer implements io.reactivex.functions.Consumer {
    public final int kind;

    /**
     * Either a Function1 or an activity, depending on kind; a mismatch fails with
     * ClassCastException in accept.
     */
    public final Object result;

    public ResultConsumer(Object obj, int i) {
        this.kind = i;
        this.result = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function1 successCallback = (kotlin.jvm.functions.Function1) result;
                byte[] characteristicValue = (byte[]) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successCallback, "$success");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(characteristicValue, "characteristicValue");
                successCallback.invoke(characteristicValue);
                return;
            }
            default: {
                BaseDevicePermissionActivity permissionActivity = (BaseDevicePermissionActivity) result;
                Boolean granted = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissionActivity, "this$0");
                // Unboxing a null Boolean here would throw NullPointerException.
                boolean booleanValue = granted.booleanValue();
                if (!booleanValue) {
                    permissionActivity.onLocationPermissionDenied();
                } else {
                    permissionActivity.logLocationGranted();
                }
                return;
            }
        }
    }
}
