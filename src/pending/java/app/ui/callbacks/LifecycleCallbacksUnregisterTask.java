/*
 * A Runnable that removes the held lifecycle callbacks from the held application when run, so
 * callers can defer the unregistration to whichever thread or time runs the task.
 */
package app.ui.callbacks;

import android.app.Application;

/**
 * Unregisters the given lifecycle callbacks from the application.
 */
public final class LifecycleCallbacksUnregisterTask implements Runnable {

    public final Application application;
    public final Strings.LifecycleCallbacks callbacks;

    @Override
    public final void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    public LifecycleCallbacksUnregisterTask(Application app, Strings.LifecycleCallbacks callbacks) {
        this.application = app;
        this.callbacks = callbacks;
    }
}
