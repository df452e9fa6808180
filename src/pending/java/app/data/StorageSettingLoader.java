/*
 * Loader returning the storage setting from the current StorageFlags supplied by
 * StorageFlagsHolder, passed through unchanged.
 */
package app.data;

import flags.StorageFlags;
import flags.StorageFlagsHolder;

import java.util.List;

public final class StorageSettingLoader implements Loader {
    public static final StorageSettingLoader INSTANCE = new StorageSettingLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return ((StorageFlags) StorageFlagsHolder.supplier.get()).getStorageSetting();
    }
}
