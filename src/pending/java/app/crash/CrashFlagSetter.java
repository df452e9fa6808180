/*
 * A Runnable whose run makes one call, b(21, "true"), on the object that NativeCrashHandler.f()
 * returns.
 */
package app.crash;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

public final class CrashFlagSetter
    implements Runnable
{

    @Override
    public final void run()
    {
        NativeCrashHandler.f().b(21, "true");
    }
}
