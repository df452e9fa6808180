package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.RxBleConnection;
import logging.Logger;
import scan.BleScanResult;

import java.util.ArrayList;

public final class ConnectSuccessConsumer implements vf.g_2 {
    public final RxBleManager manager;
    public final bh.l_2 onSuccess;
    public final BleScanResult scanResult;

    public ConnectSuccessConsumer(RxBleManager rxBleManager, bh.l_2 successCallback, BleScanResult result) {
        this.manager = rxBleManager;
        this.onSuccess = successCallback;
        this.scanResult = result;
    }

    @Override
    public final void accept(Object obj) {
        RxBleManager rxBleManager = this.manager;
        bh.l_2 successCallback = this.onSuccess;
        BleScanResult result = this.scanResult;
        RxBleConnection rxBleConnection = (RxBleConnection) obj;
        n3.e_2.n(rxBleManager, "this$0");
        n3.e_2.n(result, "$scanResult");
        // The connection is stored before any callback runs, so callbacks can already use it.
        rxBleManager.connection = rxBleConnection;
        Logger.log("conn succ");
        rxBleManager.connecting = false;
        // The per-call callback runs first, then every registered connect callback; each receives
        // the device MAC address.
        if (successCallback != null) {
            String macAddress = result.bleDevice.getMacAddress();
            n3.e_2.m(macAddress, "scanResult.bleDevice.macAddress");
            successCallback.invoke(macAddress);
        }
        for (bh.l_2 callback : (ArrayList<bh.l_2>) rxBleManager.connectCallbacks) {
            String macAddress = result.bleDevice.getMacAddress();
            n3.e_2.m(macAddress, "scanResult.bleDevice.macAddress");
            callback.invoke(macAddress);
        }
    }
}
