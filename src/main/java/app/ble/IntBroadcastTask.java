/*
 * Runnable that passes one int, boxed as Integer, to each function in the manager's intListeners
 * collection, in iteration order.
 */
package app.ble;

import cn.allenex.ble.cushion.CushionManager;
import java.util.Iterator;

public final class IntBroadcastTask implements Runnable {
    public final CushionManager manager;
    public final int value;

    public IntBroadcastTask(CushionManager cushionManager, int i) {
        this.manager = cushionManager;
        this.value = i;
    }

    @Override
    public final void run() {
        CushionManager cushionManager = manager;
        int i = value;
        // A null manager throws NullPointerException before any listener is called; an empty
        // collection makes the run do nothing.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cushionManager, "this$0");
        Iterator it = cushionManager.intListeners.iterator();
        while (it.hasNext()) {
            ((kotlin.jvm.functions.Function1) it.next()).invoke(Integer.valueOf(i));
        }
    }
}
