package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;

import functions.NoArgFunction;
import intrinsics.Intrinsics;

/**
 * Runs the wrapped function; both kinds do the same thing.
 */
public final class FunctionInvokeTask implements Runnable {
    public final NoArgFunction action;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NoArgFunction noArgFunction = action;
                int noValue = MeditationBaseActivity.NO_VALUE;
                // The function must be non-null; the check throws before invoke otherwise.
                Intrinsics.checkNotNullParameter(noArgFunction, "$tmp0");
                noArgFunction.invoke();
                break;
            }
            default: {
                NoArgFunction noArgFunction = action;
                Intrinsics.checkNotNullParameter(noArgFunction, "$tmp0");
                noArgFunction.invoke();
                break;
            }
        }
    }

    public FunctionInvokeTask(NoArgFunction noArgFunction, int kind) {
        this.kind = kind;
        this.action = noArgFunction;
    }
}
