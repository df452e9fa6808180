/*
 * Loader returning the session limit from the current SessionFlags supplied by SessionFlagsHolder,
 * unchanged.
 */
package app.data;

import flags.SessionFlags;
import flags.SessionFlagsHolder;

import java.util.List;

public final class SessionLimitLoader implements Loader {
    public static final SessionLimitLoader INSTANCE = new SessionLimitLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return ((SessionFlags) SessionFlagsHolder.supplier.get()).getSessionLimit();
    }
}
