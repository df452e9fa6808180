// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;

/** One part of the crash reporter, started by Application.initBugly when its filter allows it. */
public abstract class Module {
    public final int id;

    protected Module(int id) {
        this.id = id;
    }

    public abstract void init(Context context);
}
