// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package app.crash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reporter's strategy, kept in its own preferences file. */
public final class StrategyManager {
    private static StrategyManager instance;
    private final SharedPreferences preferences;
    private String appId;
    private List<String> disabledSdkList;

    private StrategyManager(Context context) {
        preferences = context.getSharedPreferences("crash_strategy", Context.MODE_PRIVATE);
    }

    public static synchronized StrategyManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrategyManager(context);
        }
        return instance;
    }

    /** Loads the stored strategy: the app id and the SDKs switched off ("disabled_sdks", comma separated). */
    public void initialize() {
        appId = preferences.getString("APP_ID", null);
        String disabled = preferences.getString("disabled_sdks", "");
        disabledSdkList = disabled.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(disabled.split(",")));
    }

    public List<String> getDisabledSdkList() {
        return disabledSdkList;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void saveValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return preferences.getString(key, null);
    }
}
