/*
 * A TimerTask that, when fired on the Timer's thread, asks the RxBleManager to connect and hands
 * it the success and failure callbacks. The scan result and the nearest reference are kept as
 * public fields for whoever holds the task, but run itself reads neither.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.TimerTask;

/**
 * Runs after the scan delay once the near-scan window closed: connects the manager to the
 * strongest device seen (held in [nearest]); the callbacks get the MAC address or the error text.
 */
public final class ScanBleDeviceTask extends TimerTask {
    public final RxBleManager manager;
    public final ScanResult scanResult;
    public final kotlin.jvm.functions.Function1 onSuccess;
    public final kotlin.jvm.internal.Ref.ObjectRef nearest;
    public final kotlin.jvm.functions.Function1 onFailure;

    public ScanBleDeviceTask(RxBleManager rxBleManager, ScanResult scanResult, kotlin.jvm.functions.Function1 successCallback, kotlin.jvm.internal.Ref.ObjectRef nearest, kotlin.jvm.functions.Function1 failureCallback) {
        this.manager = rxBleManager;
        this.scanResult = scanResult;
        this.onSuccess = successCallback;
        this.nearest = nearest;
        this.onFailure = failureCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // The callbacks are raw Kotlin Function1 types, which is why unchecked warnings are
        // suppressed here.
        manager.connect(onSuccess, onFailure);
    }
}
