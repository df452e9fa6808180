/*
 * Shared base for the device screen tests, built on ScreenSupport. Before each test it clears
 * preferences, drops the headband and cushion manager singletons, puts the simulated device in
 * range and gives the hardware sync singleton a DAO for this run's Application. Its static helpers
 * set up the host side (location, Bluetooth, permissions), wait for asynchronous device work and
 * read text from views.
 */
package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.SimulatedBleLink;
import cn.allenex.ble.cushion.CushionManager;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;

/** A fresh install with no device met yet, the simulated devices in range, and small helpers. */
public abstract class DeviceScreenSupport extends ScreenSupport {

    @Before
    public void freshDevices() {
        // commit writes at once, so the first read in the test sees empty preferences.
        AppPreferences.getInstance().getEditor().clear().commit();
        // Nulling the singletons makes getInstance build new managers bound to this test's context
        // rather than a previous test's.
        HeadbandManager.instance = null;
        CushionManager.instance = null;
        SimulatedBleLink.setDeviceInRange(true);
        // One process, one Application on a device: the sync singleton's database follows this run's.
        app.bootstrap.HardwareSync.INSTANCE.setDao(new cn.allenex.flowtime.database.HardwareDeviceDao(RuntimeEnvironment.getApplication()));
    }

    /** The host's part: location on, Bluetooth on, and (when asked) the Bluetooth permissions granted. */
    public static void hostBluetooth(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // The location provider, the Bluetooth adapter and the four permissions are all set here,
        // so a test can depend on one call.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION};
        if (grant) shadowOf(app).grantPermissions(permissions);
        else shadowOf(app).denyPermissions(permissions);
    }

    /** Runs the clock (and real time, for the devices' timers) until the condition holds, up to 30 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        // Runs at most 600 rounds, each moving the main looper 100 ms and sleeping 10 ms of real
        // time, which makes up to 60 s of looper time and about 6 s of real time.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling; later sleeps then throw at once,
                // so the remaining rounds only run the looper.
                Thread.currentThread().interrupt();
            }
        }
        // Checks the condition once more, so a timeout fails with the name of what was awaited.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /**
     * The connect card that the permission screen opens; the screen opens it both on creation and
     * on resume when everything is ready, so the repeat is passed over.
     */
    public static <T extends Activity> T connectCard(Activity permission) {
        // The repeated start is removed only if it targets the same component as the card, so any
        // other next activity stays queued.
        T card = next(permission);
        Intent repeat = shadowOf(permission).peekNextStartedActivity();
        if (repeat != null && repeat.getComponent().equals(card.getComponentName())) {
            shadowOf(permission).getNextStartedActivity();
        }
        return card;
    }

    /** Taps a view found inside another one (a card's own button). */
    protected static void tapIn(Activity activity, int parent, int id) {
        // Looks up the child inside the parent, so identical button ids on different cards do not
        // clash.
        View view = activity.findViewById(parent).findViewById(id);
        view.performClick();
        // Runs the tasks the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The sub-text (value) of a CommonTextItem row. */
    protected static String value(Activity activity, int id) {
        ViewGroup item = activity.findViewById(id);
        // Takes the row's last child as its value text; the row must be a ViewGroup whose last
        // child is a TextView.
        return String.valueOf(((TextView) item.getChildAt(item.getChildCount() - 1)).getText());
    }
}
