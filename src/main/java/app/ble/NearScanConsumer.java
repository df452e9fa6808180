/*
 * Consumes scan results during a nearest-device scan and tracks the result with the highest RSSI
 * in a shared reference. The Ref objects are shared with the code that started the scan, so the
 * best result, start time and success flag persist across calls to accept. Once the manager's
 * nearScanDelay has elapsed since the start time, a call disposes the scan subscription. The first
 * such call also marks the scan a success, fires the optional near-found callback and schedules a
 * ScanBleDeviceTask after scanDelay milliseconds on a new Timer.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.Timer;

public final class NearScanConsumer implements io.reactivex.functions.Consumer {
    /**
     * Holds the strongest ScanResult so far; it is null until the first result arrives.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef nearScanResult;
    /**
     * Start time in milliseconds, compared against System.currentTimeMillis().
     */
    public final kotlin.jvm.internal.Ref.LongRef scanStartTime;
    public final RxBleManager manager;
    /**
     * Once set, later results that arrive after the window closes do not schedule a second task.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef scanFlag;
    public final kotlin.jvm.functions.Function0 onNearFound;
    public final kotlin.jvm.functions.Function1 onSuccess;
    public final kotlin.jvm.functions.Function1 onFailure;

    public NearScanConsumer(kotlin.jvm.internal.Ref.ObjectRef objectRef, kotlin.jvm.internal.Ref.LongRef longRef, RxBleManager rxBleManager, kotlin.jvm.internal.Ref.BooleanRef booleanRef, kotlin.jvm.functions.Function0 nearFoundCallback, kotlin.jvm.functions.Function1 successCallback, kotlin.jvm.functions.Function1 failureCallback) {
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
        kotlin.jvm.internal.Ref.ObjectRef objectRef = this.nearScanResult;
        kotlin.jvm.internal.Ref.LongRef longRef = this.scanStartTime;
        RxBleManager rxBleManager = this.manager;
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.scanFlag;
        kotlin.jvm.functions.Function0 nearFoundCallback = this.onNearFound;
        kotlin.jvm.functions.Function1 successCallback = this.onSuccess;
        kotlin.jvm.functions.Function1 failureCallback = this.onFailure;
        ScanResult scanResult = (ScanResult) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(objectRef, "$nearScanResult");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(longRef, "$scanStartTime");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleManager, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(booleanRef, "$isScanSuccess");

        // keep the strongest signal seen so far
        ScanResult nearest = (ScanResult) objectRef.element;
        // A higher (less negative) RSSI is stronger. A result at -50 replaces one at -70, while an
        // equal value keeps the earlier result.
        if (nearest == null || scanResult.getRssi() > nearest.getRssi()) {
            objectRef.element = scanResult;
        }
        // For example, a start at 10000 ms with nearScanDelay 3000 closes the window from 13000 ms
        // on. Earlier results only update the best result.
        if (System.currentTimeMillis() >= longRef.element + rxBleManager.nearScanDelay) {
            io.reactivex.disposables.Disposable subscription = rxBleManager.scanNearSubscription;
            if (subscription != null) {
                subscription.dispose();
                // The subscription is disposed on every late result, but only the first one sets
                // the flag and schedules the task.
                if (!booleanRef.element) {
                    booleanRef.element = true;
                    if (nearFoundCallback != null) {
                        nearFoundCallback.invoke();
                    }
                    Timer timer = new Timer();
                    // The task receives both the current result and the shared best-result
                    // reference.
                    timer.schedule(new ScanBleDeviceTask(rxBleManager, scanResult, successCallback, objectRef, failureCallback), rxBleManager.scanDelay);
                }
            } else {
                // A null subscription is treated as an uninitialized lateinit property and throws.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scanNearSubscription");
                throw null;
            }
        }
    }
}
