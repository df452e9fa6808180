// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package app.crash;

import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    /** The application context when there is one, else the given context. */
    public static Context getContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
