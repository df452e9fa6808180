/*
 * Adapts a Kotlin no-argument function to a Runnable so it can be passed to Java APIs that expect
 * one; run invokes the stored function.
 */
package app.journey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRunnable implements Runnable {
    public final Function0 function;
    public final int action;

    public FunctionRunnable(Function0 noArgFunction, int action) {
        this.action = action;
        this.function = noArgFunction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        Function0 function = this.function;
        // Both branches null-check the function and then invoke it, so the action value does not
        // change what run does.
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke();
                return;
        }
    }
}
