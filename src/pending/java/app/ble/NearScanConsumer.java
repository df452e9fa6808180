package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import scan.BleScanResult;

import java.util.Timer;

public final class NearScanConsumer implements vf.g_2 {
    public final ch.w_2 nearScanResult;
    public final ch.v_2 scanStartTime;
    public final RxBleManager manager;
    public final ch.s_2 scanFlag;
    public final bh.a_2 onNearFound;
    public final bh.l_2 onSuccess;
    public final bh.l_2 onFailure;

    public NearScanConsumer(ch.w_2 objectRef, ch.v_2 longRef, RxBleManager rxBleManager, ch.s_2 booleanRef, bh.a_2 nearFoundCallback, bh.l_2 successCallback, bh.l_2 failureCallback) {
        this.nearScanResult = objectRef;
        this.scanStartTime = longRef;
        this.manager = rxBleManager;
        this.scanFlag = booleanRef;
        this.onNearFound = nearFoundCallback;
        this.onSuccess = successCallback;
        this.onFailure = failureCallback;
    }

    @Override
    public final void accept(Object obj) {
        ch.w_2 objectRef = this.nearScanResult;
        ch.v_2 longRef = this.scanStartTime;
        RxBleManager rxBleManager = this.manager;
        ch.s_2 booleanRef = this.scanFlag;
        bh.a_2 nearFoundCallback = this.onNearFound;
        bh.l_2 successCallback = this.onSuccess;
        bh.l_2 failureCallback = this.onFailure;
        BleScanResult scanResult = (BleScanResult) obj;
        n3.e_2.n(objectRef, "$nearScanResult");
        n3.e_2.n(longRef, "$scanStartTime");
        n3.e_2.n(rxBleManager, "this$0");
        n3.e_2.n(booleanRef, "$isScanSuccess");

        // keep the strongest signal seen so far
        BleScanResult nearest = (BleScanResult) objectRef.e;
        // On equal RSSI the earlier result is kept.
        if (nearest == null || scanResult.rssi > nearest.rssi) {
            objectRef.e = scanResult;
        }
        // The window ends at the first result at or after start plus nearScanDelay. For example, a
        // start of 1000 and a delay of 3000 end it at 4000 or later.
        if (System.currentTimeMillis() >= longRef.e + rxBleManager.nearScanDelay) {
            tf.c_2 subscription = rxBleManager.scanNearSubscription;
            if (subscription != null) {
                subscription.dispose();
                // Disposing can still let results already in flight arrive, so the flag makes this
                // branch run only once.
                if (!booleanRef.e) {
                    booleanRef.e = true;
                    if (nearFoundCallback != null) {
                        nearFoundCallback.invoke();
                    }
                    Timer timer = new Timer();
                    // The task gets the result that closed the window, plus the ref holding the
                    // strongest result seen.
                    timer.schedule(new ScanBleDeviceTask(rxBleManager, scanResult, successCallback, objectRef, failureCallback), rxBleManager.scanDelay);
                }
            } else {
                // If the subscription was never set, this path throws instead of ending the scan.
                n3.e_2.x("scanNearSubscription");
                throw null;
            }
        }
    }
}
