/*
 * Loader returning the upload setting from the current UploadFlags supplied by UploadFlagsHolder,
 * unchanged.
 */
package app.data;

import flags.UploadFlags;
import flags.UploadFlagsHolder;

import java.util.List;

public final class UploadSettingLoader implements Loader {
    public static final UploadSettingLoader INSTANCE = new UploadSettingLoader();

    @Override // app.data.Loader
    public final Object load() {
        List registeredFlags = Constants.FLAGS;
        return ((UploadFlags) UploadFlagsHolder.supplier.get()).getUploadSetting();
    }
}
