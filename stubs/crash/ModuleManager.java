// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;

import java.util.List;

/** Keeps the reporter's modules, shared with the scheduler. */
public final class ModuleManager {
    public static ModuleManager instance;
    public final Context context;
    public final List modules;

    public ModuleManager(Context context, List modules) {
        this.context = context;
        this.modules = modules;
    }
}
