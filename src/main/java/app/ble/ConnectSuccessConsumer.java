/*
 * Runs when a BLE connection is established. It stores the RxBleConnection on the manager, logs,
 * clears the connecting flag and then announces the connected device's MAC address. The optional
 * success callback hears first. Each function in the manager's connectCallbacks list follows, all
 * with the address taken from the scan result captured at construction.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.RxBleConnection;
import logging.Logger;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.ArrayList;

public final class ConnectSuccessConsumer implements io.reactivex.functions.Consumer {
    public final RxBleManager manager;
    public final kotlin.jvm.functions.Function1 onSuccess;
    /**
     * Scan result that led to this connection; only its device's MAC address is used.
     */
    public final ScanResult scanResult;

    public ConnectSuccessConsumer(RxBleManager rxBleManager, kotlin.jvm.functions.Function1 successCallback, ScanResult result) {
        this.manager = rxBleManager;
        this.onSuccess = successCallback;
        this.scanResult = result;
    }

    @Override
    public final void accept(Object obj) {
        RxBleManager rxBleManager = this.manager;
        kotlin.jvm.functions.Function1 successCallback = this.onSuccess;
        ScanResult result = this.scanResult;
        RxBleConnection rxBleConnection = (RxBleConnection) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleManager, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "$scanResult");
        // The connection is stored before any callback is invoked, so it is already set on the
        // manager when they run.
        rxBleManager.connection = rxBleConnection;
        Logger.getInstance().log("conn succ");
        rxBleManager.connecting = false;
        if (successCallback != null) {
            String macAddress = result.getBleDevice().getMacAddress();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(macAddress, "scanResult.bleDevice.macAddress");
            successCallback.invoke(macAddress);
        }
        // The MAC address is read again for each listener. With an empty list, only the optional
        // callback is told.
        for (kotlin.jvm.functions.Function1 callback : (ArrayList<kotlin.jvm.functions.Function1>) (ArrayList) rxBleManager.connectCallbacks) {
            String macAddress = result.getBleDevice().getMacAddress();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(macAddress, "scanResult.bleDevice.macAddress");
            callback.invoke(macAddress);
        }
    }
}
