package app.ble;

import cn.allenex.ble.cushion.RxBleManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class BleErrorHandler implements vf.g_2 {
    public final RxBleManager manager;
    public final bh.l_2 callback;
    public final int kind;

    public BleErrorHandler(RxBleManager rxBleManager, bh.l_2 errorCallback, int i) {
        this.kind = i;
        this.manager = rxBleManager;
        this.callback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        RxBleManager rxBleManager;
        bh.l_2 errorCallback;

        // Kind 0 handles scan failures; every other kind handles connection failures.
        switch (kind) {
            case 0: {
                rxBleManager = manager;
                errorCallback = callback;

                Throwable throwable = (Throwable) obj;
                n3.e_2.n(rxBleManager, "this$0");

                // The connecting flag is cleared before any callback runs, so callbacks already
                // see that no attempt is in progress.
                rxBleManager.connecting = false;
                throwable.printStackTrace();
                // A null callback is allowed; the scan error is then only printed.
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
                n3.e_2.n(rxBleManager, "this$0");

                rxBleManager.connecting = false;
                // Registered connection-error listeners are told first, then the per-call
                // callback; all receive the same text built from the prefix and the throwable.
                Iterator<bh.l_2> listener = ((ArrayList<bh.l_2>) rxBleManager.connectErrorCallbacks).iterator();
                while (listener.hasNext()) {
                    ((bh.l_2) listener.next()).invoke(n3.e_2.v("conn error:", t));
                }
                if (errorCallback != null) {
                    String str = "conn error:";
                    errorCallback.invoke(n3.e_2.v(str, t));
                    return;
                }
                return;
            }
        }

    }
}
