/*
 * Robolectric tests that connect the simulated cushion through the device screens, with
 * DeviceScreenSupport resetting preferences and device singletons before each test. The first test
 * goes from the main screen's device icon through device selection, turn-on and status to the
 * detail screen. It checks the saved Bluetooth identity and, on a second visit, the icon's switch
 * to the connect card, then disconnects. The second test uses SimulatedBleLink.setDeviceInRange to
 * lose the cushion before the scan and then between scan and connect, and expects the retry card
 * both times, which reconnects once the cushion is back in range.
 */
package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.allenex.ble.SimulatedBleLink;
import cn.allenex.ble.cushion.CushionManager;
import cn.allenex.ble.cushion.RxBleManager;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionTurnOnActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity;
import cn.allenex.flowtimezh.R;

/** The device selection's cushion card connects the (simulated) cushion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CushionTest extends DeviceScreenSupport {

    @Test
    public void deviceSelectionConnectsTheCushion() {
        // The sign-in number ends with nanoTime modulo 10000, a value from 0 to 9999, so repeated
        // runs tend to use different accounts.
        signIn("+44700923" + System.nanoTime() % 10000);
        hostBluetooth(true);
        MainActivity main = launch();
        idle(3000);
        tap(main, R.id.iv_device);
        DeviceSelectActivity select = next(main);
        tapIn(select, R.id.card_cushion, R.id.btn_connect);
        DeviceCushionTurnOnActivity turnOn = next(select);
        savePng(turnOn, "device_cushion_turn_on");
        tap(turnOn, R.id.btn_cushion_on);
        DeviceCushionStatusActivity status = next(turnOn);
        // Takes the manager from the CushionManager singleton so the test compares against the
        // simulated cushion's own values.
        RxBleManager cushion = CushionManager.getInstance(status).bleManager;
        // A visible battery view is the status screen's sign that the link is up.
        waitFor("the cushion connected", () -> status.findViewById(R.id.device_battery).getVisibility() == View.VISIBLE);
        // A connection saves the cushion's MAC and name and marks that a cushion has been
        // connected before; the icon's later target relies on that mark.
        assertEquals(cushion.getMacAddress(), AppPreferences.getInstance().getBluetoothId());
        assertEquals(cushion.getDeviceName(), AppPreferences.getInstance().getBluetoothName());
        assertTrue(AppPreferences.getInstance().isConnectCushionBefore());
        savePng(status, "device_cushion_status");

        tap(status, R.id.iv_arrow_white);
        DeviceCushionActivity detail = next(status);
        // Firmware and hardware arrive after the screen opens, so they are polled instead of
        // asserted at once.
        waitFor("the cushion's firmware", () -> text(detail.getWindow().getDecorView(), R.id.device_firmware).equals(cushion.getFirmwareVersion()));
        waitFor("the cushion's hardware", () -> text(detail.getWindow().getDecorView(), R.id.device_hardware).equals(cushion.getHardwareVersion()));
        assertEquals(cushion.getMacAddress(), text(detail.getWindow().getDecorView(), R.id.device_mac));
        savePng(detail, "device_cushion");

        // Now the user's device: the icon opens the connect card, no longer the device selection.
        detail.finish();
        // The main activity is still alive under the finished detail screen, so its icon can be
        // tapped again.
        tap(main, R.id.iv_device);
        DeviceCardConnectActivity again = next(main);
        View shown = again.findViewById(R.id.device_connect_card_cushion);
        // The battery is shown as the percent followed by "%", for example 80 gives "80%".
        waitFor("the cushion's battery", () -> text(shown, R.id.tv_battery_value).equals(cushion.getBatteryPercent() + "%"));
        waitFor("the connected card", () -> shown.findViewById(R.id.tv_battery_value).isShown() && !shown.findViewById(R.id.btn_connect).isShown());
        savePng(again, "device_card_cushion");
        View indicator = shown.findViewById(R.id.ll_indicator_cushion);
        // The cushion indicator must be laid out with a real height, while the headband indicator
        // stays hidden.
        assertTrue(indicator.isShown() && indicator.getHeight() > 0 && !shown.findViewById(R.id.ll_indicator_headband).isShown());

        // The device screen's Disconnect, by a finger: the cushion is let go and the screen closes.
        again.finish();
        // The status screen from earlier is reused to open a fresh detail screen for the
        // disconnect.
        tap(status, R.id.iv_arrow_white);
        DeviceCushionActivity toDisconnect = next(status);
        fingerTap(toDisconnect.findViewById(R.id.rl_ble_disconnect));
        // The disconnect is asserted with no wait, so the tap must let go of the cushion and
        // finish the screen within the same call.
        assertFalse(CushionManager.getInstance(status).isConnected());
        assertTrue(toDisconnect.isFinishing());
    }

    @Test
    public void aCushionOutOfRangeAtScanOrAtConnectShowsTheRetryCard() {
        hostBluetooth(true);
        // Out of range before the screen opens, so the scan finds nothing.
        SimulatedBleLink.setDeviceInRange(false);
        DeviceCushionStatusActivity status = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCushionStatusActivity.class));
        waitFor("the retry card", () -> status.findViewById(R.id.card_disconnect).getVisibility() == View.VISIBLE);

        // Found by the scan, then gone before the link comes up.
        SimulatedBleLink.setDeviceInRange(true);
        // Clearing the singleton makes the second screen build a new manager and scan again.
        CushionManager.instance = null;
        DeviceCushionStatusActivity second = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCushionStatusActivity.class));
        RxBleManager cushion = CushionManager.getInstance(second).bleManager;
        // A non-null device marks the scan result, and going out of range after it fails the
        // connect step.
        waitFor("the scan result", () -> cushion.getDevice() != null);
        SimulatedBleLink.setDeviceInRange(false);
        waitFor("the retry card", () -> second.findViewById(R.id.card_disconnect).getVisibility() == View.VISIBLE);
        assertFalse(cushion.isConnected());

        // Back in range, the retry card reconnects; the contact tip opens the contact check.
        SimulatedBleLink.setDeviceInRange(true);
        // Tapping the retry card starts a new connection attempt.
        tap(second, R.id.card_disconnect);
        waitFor("the reconnected cushion", cushion::isConnected);
        savePng(second, "device_cushion_status_retry");
        tap(second, R.id.guide_tip);
        assertTrue(next(second) instanceof SensorContactCheckActivity);
    }
}
