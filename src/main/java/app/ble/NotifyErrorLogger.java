/*
 * Error consumer for a notification stream. It logs the throwable's text through the shared Logger
 * and, if a callback was supplied, passes it the fixed message "notify error" without the
 * exception details.
 */
package app.ble;

import logging.Logger;

public final class NotifyErrorLogger implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.functions.Function1 callback;

    public NotifyErrorLogger(kotlin.jvm.functions.Function1 errorCallback) {
        this.callback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        kotlin.jvm.functions.Function1 errorCallback;
        Throwable throwable = (Throwable) obj;
        errorCallback = this.callback;
        Logger.getInstance().log("notify error " + throwable + " ");
        if (errorCallback != null) {
            errorCallback.invoke("notify error");
        }
    }
}
