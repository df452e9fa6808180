// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;
import android.content.SharedPreferences;

/** Says whether a module may start; ids listed in "disabled_modules" (comma separated) may not. */
public final class ModuleFilter {
    private static ModuleFilter instance;
    private final SharedPreferences preferences;

    private ModuleFilter(Context context) {
        preferences = context.getSharedPreferences("crash_strategy", Context.MODE_PRIVATE);
    }

    public static synchronized ModuleFilter getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleFilter(context);
        }
        return instance;
    }

    public boolean isEnabled(int id) {
        for (String disabled : preferences.getString("disabled_modules", "").split(",")) {
            if (disabled.trim().equals(String.valueOf(id))) {
                return false;
            }
        }
        return true;
    }
}
