/*
 * Logs each value delivered to this callback through AppLogger at debug level, after casting it to
 * String; INSTANCE is a shared instance.
 */
package app.ui.handlers;

import android.webkit.ValueCallback;

import app.bootstrap.AppLogger;

public final class AddressValueCallback implements ValueCallback {
    public static final AddressValueCallback INSTANCE = new AddressValueCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        AppLogger.debug(str);
    }
}
