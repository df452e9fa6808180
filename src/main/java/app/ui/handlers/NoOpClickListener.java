package app.ui.handlers;

import android.view.View;

/** Click listener that does nothing; code 0 belongs to DeviceCardConnectActivity, other codes to MainActivity. */
public final class NoOpClickListener implements View.OnClickListener {
    // DeviceCardConnectActivity
    public static final NoOpClickListener DEVICE_CONNECT_CLICK = new NoOpClickListener(0);

    // MainActivity
    public static final NoOpClickListener MAIN_CLICK = new NoOpClickListener(1);

    /**
     * The code is stored but never read by onClick; both shared instances behave identically.
     */
    public final int code;

    /**
     * Any code value gives the same no-op behaviour.
     */
    public NoOpClickListener(int code) {
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // no-op
    }
}
