/*
 * A Runnable that, when run, assigns the held value to the token field of the held lifecycle
 * callbacks, on whichever thread runs it.
 */
package app.ui.callbacks;

/**
 * Stores the token on the held lifecycle callbacks.
 */
public final class ActivityCallbackSetter implements Runnable {

    public final Strings.LifecycleCallbacks target;
    public final Object value;

    @Override
    public final void run() {
        target.token = value;
    }

    public ActivityCallbackSetter(Strings.LifecycleCallbacks callbacks, Object token) {
        this.target = callbacks;
        this.value = token;
    }
}
