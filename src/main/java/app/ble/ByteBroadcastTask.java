/*
 * Runnable that hands one byte, converted to an unsigned int, to every function in the manager's
 * byteListeners collection.
 */
package app.ble;

import cn.allenex.ble.cushion.CushionManager;
import java.util.Iterator;

public final class ByteBroadcastTask implements Runnable {
    public final byte value;
    public final CushionManager manager;

    public ByteBroadcastTask(byte value, CushionManager manager) {
        this.value = value;
        this.manager = manager;
    }

    @Override
    public final void run() {
        byte b = value;
        CushionManager cushionManager = manager;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cushionManager, "this$0");
        Iterator it = cushionManager.byteListeners.iterator();
        // b & 255 maps the signed byte into 0..255, so byte -1 is delivered as 255 rather than -1.
        while (it.hasNext()) {
            ((kotlin.jvm.functions.Function1) it.next()).invoke(Integer.valueOf(b & 255));
        }
    }
}
