/*
 * Loader returning the bundle limit from the current CoreFlags supplied by CoreFlagsHolder, cast
 * to int and boxed as Integer.
 */
package app.data;

import flags.CoreFlags;
import flags.CoreFlagsHolder;

import java.util.List;

public final class BundleLimitLoader implements Loader {
    public static final BundleLimitLoader INSTANCE = new BundleLimitLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return Integer.valueOf((int) ((CoreFlags) CoreFlagsHolder.supplier.get()).getBundleLimit());
    }
}
