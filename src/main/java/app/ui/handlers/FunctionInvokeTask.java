/*
 * Wraps a Kotlin no-argument function as a Runnable so it can be posted to a handler or executor.
 * Both kind values behave the same way: the function is null-checked, then invoked once per run
 * call.
 */
package app.ui.handlers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionInvokeTask implements Runnable {
    public final Function0 action;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Function0 noArgFunction = action;
                // A null action throws here when run is called, not at construction.
                Intrinsics.checkNotNullParameter(noArgFunction, "$tmp0");
                noArgFunction.invoke();
                break;
            }
            default: {
                Function0 noArgFunction = action;
                Intrinsics.checkNotNullParameter(noArgFunction, "$tmp0");
                noArgFunction.invoke();
                break;
            }
        }
    }

    public FunctionInvokeTask(Function0 noArgFunction, int kind) {
        this.kind = kind;
        this.action = noArgFunction;
    }
}
