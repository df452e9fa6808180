package app.ble;

import logging.Logger;

public final class NotifyErrorLogger implements vf.g_2 {
    public final bh.l_2 callback;

    public NotifyErrorLogger(bh.l_2 errorCallback) {
        this.callback = errorCallback;
    }

    @Override
    public final void accept(Object obj) {
        bh.l_2 errorCallback;
        Throwable throwable = (Throwable) obj;
        errorCallback = this.callback;
        // The full throwable goes only to the log; the callback gets the fixed text "notify
        // error".
        Logger.log("notify error " + throwable + " ");
        if (errorCallback != null) {
            errorCallback.invoke("notify error");
        }
    }
}
