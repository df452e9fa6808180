/*
 * Handles errors from RxJava BLE streams as a Consumer of Throwable. The branch is chosen by the
 * kind value fixed at construction. Both branches set the manager's connecting flag back to false,
 * then report a text message. Kind 0 reports a scan failure only to the optional callback. Every
 * other kind first tells each listener in the manager's connectErrorCallbacks list, then the
 * callback.
 */
package app.ble;

import cn.allenex.ble.cushion.RxBleManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class BleErrorHandler implements io.reactivex.functions.Consumer {
    public final RxBleManager manager;
    public final kotlin.jvm.functions.Function1 callback;
    /**
     * Picks the branch in accept: 0 for scan errors, any other value for connection errors.
     */
    public final int kind;

    public BleErrorHandler(RxBleManager rxBleManager, kotlin.jvm.functions.Function1 errorCallback, int i) {
        this.kind = i;
        this.manager = rxBleManager;
        this.callback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        RxBleManager rxBleManager;
        kotlin.jvm.functions.Function1 errorCallback;

        switch (kind) {
            case 0: {
                rxBleManager = manager;
                errorCallback = callback;

                // The cast assumes the stream delivers a Throwable; any other object fails with
                // ClassCastException.
                Throwable throwable = (Throwable) obj;
                // A null manager throws NullPointerException here, before any state is changed.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleManager, "this$0");

                rxBleManager.connecting = false;
                throwable.printStackTrace();
                // The callback is optional; when it is null, only the stack trace is printed.
                if (errorCallback != null) {
                    String stringPlus = "scan error";
                    errorCallback.invoke(stringPlus);
                    return;
                }
                return;
            }

            default: {
                rxBleManager = manager;
                errorCallback = callback;

                Throwable t = (Throwable) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleManager, "this$0");

                rxBleManager.connecting = false;
                // Listeners get the message first, for example "conn error:" followed by the
                // throwable's toString(). The optional callback is invoked last with the same
                // text.
                Iterator<kotlin.jvm.functions.Function1> listener = ((ArrayList<kotlin.jvm.functions.Function1>) (ArrayList) rxBleManager.connectErrorCallbacks).iterator();
                while (listener.hasNext()) {
                    ((kotlin.jvm.functions.Function1) listener.next()).invoke(kotlin.jvm.internal.Intrinsics.stringPlus("conn error:", t));
                }
                if (errorCallback != null) {
                    String str = "conn error:";
                    errorCallback.invoke(kotlin.jvm.internal.Intrinsics.stringPlus(str, t));
                    return;
                }
                return;
            }
        }

    }
}
