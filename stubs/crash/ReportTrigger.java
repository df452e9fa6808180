// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the app's launches, which crash reports carry. */
public final class ReportTrigger {
    private ReportTrigger() {
    }

    public static int start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("crash_strategy", Context.MODE_PRIVATE);
        int launches = preferences.getInt("launch_count", 0) + 1;
        preferences.edit().putInt("launch_count", launches).apply();
        return launches;
    }
}
