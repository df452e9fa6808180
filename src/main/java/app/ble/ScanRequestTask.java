/*
 * A TimerTask whose run, on the Timer's thread, passes the success and failure callbacks to
 * RxBleManager.connect. The scan result is kept as a public field and is not read by run. It has
 * the same shape as ScanBleDeviceTask, minus the nearest reference.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.TimerTask;

/**
 * Runs after the scan delay once a scan found the device: connects the manager to it; the
 * callbacks get the MAC address or the error text.
 */
public final class ScanRequestTask extends TimerTask {
    public final RxBleManager manager;
    public final ScanResult scanResult;
    public final kotlin.jvm.functions.Function1 onSuccess;
    public final kotlin.jvm.functions.Function1 onFailure;

    public ScanRequestTask(RxBleManager rxBleManager, ScanResult scanResult, kotlin.jvm.functions.Function1 successCallback, kotlin.jvm.functions.Function1 failureCallback) {
        this.manager = rxBleManager;
        this.scanResult = scanResult;
        this.onSuccess = successCallback;
        this.onFailure = failureCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // A TimerTask can be scheduled only once, so each connect attempt needs a new instance.
        manager.connect(onSuccess, onFailure);
    }
}
