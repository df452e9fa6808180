/*
 * Collects start-up configuration from a Context, an optional InitSettings and a timestamp. The
 * constructor keeps the application context rather than the one passed in, and when settings are
 * given copies their app id, instance id, name, collection flag and first-open time, reading
 * dataCollectionDefaultEnabled from the settings extras with true as the fallback.
 */
package app.data;

import android.content.Context;
import android.os.BaseBundle;

import checks.ArgumentChecks;
import flags.InitSettings;

import java.util.Objects;

public final class AppConfig {
    /**
     * Keeps true when no settings are passed.
     */
    public boolean collectionEnabled = true;
    public final Context context;
    /**
     * Stays null unless settings carry an extras bundle.
     */
    public Boolean defaultEnabled;
    public long firstOpenTime;
    public String appId;
    public String appInstanceId;
    public String appName;
    public InitSettings settings;
    public Long timestamp;

    public AppConfig(Context context, InitSettings settings, Long timestamp) {
        // A null context fails here with a NullPointerException carrying the message null
        // reference.
        Objects.requireNonNull(context, "null reference");
        Context applicationContext = context.getApplicationContext();
        ArgumentChecks.checkNotNull(applicationContext);
        this.context = applicationContext;
        this.timestamp = timestamp;
        if (settings != null) {
            this.settings = settings;
            this.appId = settings.appId;
            this.appInstanceId = settings.appInstanceId;
            this.appName = settings.appName;
            this.collectionEnabled = settings.collectionEnabled;
            this.firstOpenTime = settings.firstOpenTime;
            BaseBundle bundle = settings.extras;
            if (bundle != null) {
                this.defaultEnabled = Boolean.valueOf(bundle.getBoolean("dataCollectionDefaultEnabled", true));
            }
        }
    }
}
