/*
 * Loader returning the session timeout from the current SessionFlags supplied by
 * SessionFlagsHolder, passed through unchanged.
 */
package app.data;

import flags.SessionFlags;
import flags.SessionFlagsHolder;

import java.util.List;

public final class SessionTimeoutLoader implements Loader {
    public static final SessionTimeoutLoader INSTANCE = new SessionTimeoutLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return ((SessionFlags) SessionFlagsHolder.supplier.get()).getSessionTimeout();
    }
}
