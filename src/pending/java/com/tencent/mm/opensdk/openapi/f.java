/*
 * Runnable that reports a foreground event once through StatReporter. It acts only while g_2.d is
 * non-null and the owner's e flag is false, then sets that flag.
 */
package com.tencent.mm.opensdk.openapi;

import android.util.Log;

import stat.StatReporter;

public final class f implements Runnable {
    public final g_2.a_2 e;

    public f(g_2.a_2 owner) {
        this.e = owner;
    }

    @Override
    public final void run() {
        if (g_2.d != null && !this.e.e) {
            Log.v("MicroMsg.SDK.WXApiImplV10.ActivityLifecycleCb", "WXStat trigger onForeground");
            StatReporter.reportEvent(this.e.g, "onForeground_WX");
            // Setting the flag blocks duplicate foreground reports until e_2 clears it again.
            this.e.e = true;
        }
    }
}
