/*
 * Logs warnings to the Android log under the MID tag, prefixing each message with the calling
 * thread and the first stack frame outside Thread and this class. setDebugMode switches MidConfig
 * on and refreshes it, unless SafeInvoker reports that class as disabled, and hands any failure to
 * SafeInvoker.recordError.
 */
package me;

import android.util.Log;

import androidx.lifecycle.q;

import com.google.android.play.core.assetpacks.t_2;

import java.util.concurrent.atomic.AtomicBoolean;

import config.MidConfig;

import util.Evaluator;

import safety.SafeInvoker;

public final class MidLogger implements t_2, Evaluator.Listener {

    public static final q NO_DECISION = new q("NO_DECISION", 14);

    public static final MidLogger instance = new MidLogger();
    public static final MidLogger fallbackInstance = new MidLogger();

    public void setTag(String tag) {
    }

    @Override
    public int a(int value) {
        // Returns its argument unchanged.
        return value;
    }

    // Describes the first stack frame outside Thread and this class
    public String currentCallerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null) {
            return null;
        }
        for (StackTraceElement element : elements) {
            if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName())
                    && !element.getClassName().equals(MidLogger.class.getName())) {
                // Produces a tag such as "[main(1): Foo.java:42]"; the file name can be null or
                // the line negative when the frame lacks debug info.
                return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): "
                        + element.getFileName() + ":" + element.getLineNumber() + "]";
            }
        }
        return null;
    }

    public void logWarning(Object output) {
        String prefix = this.currentCallerTag();
        // Without a caller tag, the bare message is logged.
        Log.w("MID", prefix == null ? output.toString() : prefix + " - " + output);
    }

    @Override
    public void setDebugMode(boolean enabled) {
        // Passing false does nothing, so this never clears MidConfig.enabled.
        if (enabled) {
            AtomicBoolean flag = MidConfig.enabled;
            if (!SafeInvoker.isDisabled(MidConfig.class)) {
                try {
                    MidConfig.enabled.set(true);
                    MidConfig.refresh();
                } catch (Throwable e) {
                    SafeInvoker.recordError(e, MidConfig.class);
                }
            }
        }
    }
}
