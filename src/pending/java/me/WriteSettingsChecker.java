/*
 * Determines once per process whether the app may modify system settings, caching the answer in a
 * lazily built singleton. The constructor first requires the WRITE_SETTINGS permission to be
 * declared, then asks Settings.System.canWrite through reflection.
 */
package me;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class WriteSettingsChecker {

    public static volatile WriteSettingsChecker instance;
    public int errorCount = 0;

    public Context appContext = null;

    public boolean canWriteSettings = false;

    public WriteSettingsChecker(Context context) {
        this.appContext = context.getApplicationContext();
        try {
            Class<Settings.System> cls = Settings.System.class;
            canWriteSettings = MidUtils.hasPermission(this.appContext, "android.permission.WRITE_SETTINGS");
            if (canWriteSettings) {
                // Settings.System.canWrite is looked up reflectively
                Method m = cls.getDeclaredMethod("canWrite", new Class[]{Context.class});
                m.setAccessible(true);
                canWriteSettings = ((Boolean) m.invoke(null, new Object[]{appContext})).booleanValue();
            }
        } catch (Throwable e) {
            // Only the first ten failures are printed; if the reflective call throws,
            // canWriteSettings keeps the permission check's result.
            if (errorCount < 10) {
                e.printStackTrace();
            }
            errorCount++;
        }
    }

    public static WriteSettingsChecker getInstance(Context context) {
        // Double-checked locking: the volatile field publishes the fully built instance to other
        // threads, and only the first caller's context is ever used.
        if (instance == null) {
            synchronized (WriteSettingsChecker.class) {
                if (instance == null) {
                    instance = new WriteSettingsChecker(context);
                }
            }
        }
        return instance;
    }

}
