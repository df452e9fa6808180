/*
 * Receives a string from a WebView callback and discards it, for calls that require a callback but
 * need no value.
 */
package app.ui.handlers;

import android.webkit.ValueCallback;

public final class ValueIgnoringCallback implements ValueCallback<String> {
    @Override
    // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
    }
}
