package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import scan.BleScanResult;

import java.util.Timer;

public final class ScanSuccessConsumer implements vf.g_2 {
    public final ch.s_2 scanFlag;
    public final RxBleManager manager;
    public final bh.l_2 onSuccess;
    public final bh.l_2 onFailure;

    public ScanSuccessConsumer(ch.s_2 booleanRef, RxBleManager rxBleManager, bh.l_2 successCallback, bh.l_2 failureCallback) {
        this.scanFlag = booleanRef;
        this.manager = rxBleManager;
        this.onSuccess = successCallback;
        this.onFailure = failureCallback;
    }

    @Override
    public final void accept(Object obj) {
        ch.s_2 booleanRef = this.scanFlag;
        RxBleManager rxBleManager = this.manager;
        bh.l_2 successCallback = this.onSuccess;
        bh.l_2 failureCallback = this.onFailure;
        BleScanResult scanResult = (BleScanResult) obj;
        n3.e_2.n(booleanRef, "$isScanSuccess");
        n3.e_2.n(rxBleManager, "this$0");

        // The flag is shared across emissions, so only the first scan result schedules the next
        // step and later results are ignored.
        if (!booleanRef.e) {
            booleanRef.e = true;
            Timer timer = new Timer();
            // Each first result gets its own new Timer, and the task runs after scanDelay
            // milliseconds.
            timer.schedule(new ScanRequestTask(rxBleManager, scanResult, successCallback, failureCallback), rxBleManager.scanDelay);
        }
    }
}
