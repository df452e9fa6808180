/*
 * Loader returning the endpoint value from the current CoreFlags supplied by CoreFlagsHolder,
 * unchanged.
 */
package app.data;

import flags.CoreFlags;
import flags.CoreFlagsHolder;

import java.util.List;

public final class EndpointLoader implements Loader {
    public static final EndpointLoader INSTANCE = new EndpointLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return ((CoreFlags) CoreFlagsHolder.supplier.get()).getEndpoint();
    }
}
