/*
 * Reacts to scan results by scheduling a ScanRequestTask for the first result only, delayed by the
 * manager's scanDelay on a new Timer. The BooleanRef is shared with the code that started the scan
 * and acts as a one-shot latch: the first accept sets it, and later results are ignored while it
 * stays true. The success and failure callbacks are passed to the task unchanged.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.Timer;

public final class ScanSuccessConsumer implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.internal.Ref.BooleanRef scanFlag;
    public final RxBleManager manager;
    public final kotlin.jvm.functions.Function1 onSuccess;
    public final kotlin.jvm.functions.Function1 onFailure;

    public ScanSuccessConsumer(kotlin.jvm.internal.Ref.BooleanRef booleanRef, RxBleManager rxBleManager, kotlin.jvm.functions.Function1 successCallback, kotlin.jvm.functions.Function1 failureCallback) {
        this.scanFlag = booleanRef;
        this.manager = rxBleManager;
        this.onSuccess = successCallback;
        this.onFailure = failureCallback;
    }

    @Override
    public final void accept(Object obj) {
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.scanFlag;
        RxBleManager rxBleManager = this.manager;
        kotlin.jvm.functions.Function1 successCallback = this.onSuccess;
        kotlin.jvm.functions.Function1 failureCallback = this.onFailure;
        ScanResult scanResult = (ScanResult) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(booleanRef, "$isScanSuccess");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleManager, "this$0");

        // With scanDelay 500, a first result at time t starts the task at about t+500 ms. Any
        // result after that, even within the delay, does nothing.
        if (!booleanRef.element) {
            booleanRef.element = true;
            Timer timer = new Timer();
            timer.schedule(new ScanRequestTask(rxBleManager, scanResult, successCallback, failureCallback), rxBleManager.scanDelay);
        }
    }
}
