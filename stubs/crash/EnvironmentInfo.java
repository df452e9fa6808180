// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device and app facts a crash report carries. */
public final class EnvironmentInfo {
    public static final Map<String, String> values = new LinkedHashMap<>();

    private EnvironmentInfo() {
    }

    public static synchronized void init(Context context) {
        values.put("model", Build.MODEL);
        values.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        values.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("version", String.valueOf(info.versionName));
        } catch (Exception e) {
            values.put("version", "unknown");
        }
    }
}
