/*
 * Runnable that reports a background event once through StatReporter. It acts only while g_2.d is
 * non-null and the owner's e flag is true, then clears that flag.
 */
package com.tencent.mm.opensdk.openapi;

import android.util.Log;

import stat.StatReporter;

public final class e_2 implements Runnable {
    public final g_2.a_2 e;

    public e_2(g_2.a_2 owner) {
        this.e = owner;
    }

    @Override
    public final void run() {
        if (g_2.d != null && this.e.e) {
            Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onBackground");
            StatReporter.reportEvent(this.e.g, "onBackground_WX");
            // Clearing the flag makes repeated runs report nothing until the flag is set true
            // again, for example by class f.
            this.e.e = false;
        }
    }
}
