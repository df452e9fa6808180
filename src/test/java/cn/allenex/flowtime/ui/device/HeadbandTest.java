/*
 * Walks the headband flow as a user would: home device icon, select screen, permission screen,
 * connect card, then the Me tab's device status screen, the device screen, a disconnect and a
 * reconnect from the status card. Each screen is taken from the one before it with next(), so the
 * taps must happen in this order, and each waitFor must pass before the following step reads
 * views. Shown values are compared with what HeadbandManager.getInstance(...).bleManager reports.
 * The second test covers a host with Bluetooth refused and a headband out of range, toggled
 * through the static SimulatedBleLink setting.
 */
package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.RxBleManager;
import cn.allenex.ble.SimulatedBleLink;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DevicePermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtimezh.R;

/** Home's device icon leads to choosing and connecting the (simulated) headband. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadbandTest extends DeviceScreenSupport {

    @Test
    public void homeDeviceIconConnectsTheHeadband() {
        // The nano-clock digits vary the phone number so each run usually signs in to an account
        // with no headband yet.
        signIn("+44700922" + System.nanoTime() % 10000);
        hostBluetooth(true);
        MainActivity main = launch();
        // Three seconds of idling let the home screen finish starting before the device icon is
        // tapped.
        idle(3000);
        tap(main, R.id.iv_device);
        DeviceSelectActivity select = next(main);
        savePng(select, "device_select");
        tapIn(select, R.id.card_headhand, R.id.btn_connect);
        DevicePermissionActivity permission = next(select);
        DeviceCardConnectActivity card = connectCard(permission);
        View headband = card.findViewById(R.id.device_connect_card_headband);
        headband.findViewById(R.id.btn_connect).performClick();
        // The wait ends once the battery label ends in a percent sign; after that, the exact text
        // is compared with the manager's battery value.
        waitFor("the headband connected", () -> text(headband, R.id.tv_battery_value).endsWith("%"));
        RxBleManager device = HeadbandManager.getInstance(card).bleManager;
        assertEquals(device.getBatteryPercent() + "%", text(headband, R.id.tv_battery_value));
        // A successful connection must save the headband's MAC in preferences, and the second test
        // expects this to stay empty when connecting fails.
        assertEquals(device.getMacAddress(), AppPreferences.getInstance().getBleMac());
        savePng(card, "device_card_headband");

        // Now the user's device: the icon opens the connect card, which shows it connected.
        card.finish();
        tap(main, R.id.iv_device);
        // With a headband now connected, the same icon must lead straight to the connect card
        // rather than the select screen, so next() here is expected to yield a
        // DeviceCardConnectActivity.
        DeviceCardConnectActivity again = next(main);
        View shown = again.findViewById(R.id.device_connect_card_headband);
        waitFor("the battery shown again", () -> text(shown, R.id.tv_battery_value).equals(device.getBatteryPercent() + "%"));
        // Connected means the battery label is shown and the connect button is hidden; both are
        // polled together in one condition.
        waitFor("the connected card", () -> shown.findViewById(R.id.tv_battery_value).isShown() && !shown.findViewById(R.id.btn_connect).isShown());
        assertTrue("Add device offers the cushion never connected", again.findViewById(R.id.btn_add_device).isShown());

        // Me > the device card: its status screen, under a title bar.
        again.finish();
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0)).getChildAt(2).performClick();
        // The half-second idle lets the tab opened by the positional click above (third child of
        // the first child of ctl_main) show its content before card_device_status is tapped; if
        // the tab bar's children were reordered, that click would open a different tab.
        idle(500);
        tap(main, R.id.card_device_status);
        DeviceStatusActivity status = next(main);
        savePng(status, "device_status_headband");
        waitFor("the battery", () -> status.findViewById(R.id.device_battery).isShown());
        View back = status.findViewById(R.id.iv_back);
        // The back arrow must be laid out with a nonzero width and be a direct child of the title
        // bar, not merely present somewhere in the tree.
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getParent() == status.findViewById(R.id.rl_title_bg));
        assertEquals("Headband", text(status.findViewById(R.id.rl_title_bg), R.id.tv_title));
        // Its details link, by a finger, opens the headband's device screen, which shows it connected.
        assertEquals("Headband details", text(status.getWindow().getDecorView(), R.id.iv_arrow_white));
        fingerTap(status.findViewById(R.id.iv_arrow_white));
        DeviceActivity headbandScreen = next(status);
        // The connecting layout turning GONE is the sign that the device screen sees the headband
        // as connected.
        waitFor("the device screen connected", () -> headbandScreen.findViewById(R.id.device_connecting_layout).getVisibility() == View.GONE);

        // Disconnect there, then Back: the status screen follows the disconnect, and its card connects again.
        fingerTap(headbandScreen.findViewById(R.id.rl_ble_disconnect));
        fingerTap(headbandScreen.findViewById(R.id.iv_back));
        // The status screen is the same instance as before, so this wait checks that it updated
        // itself after the disconnect made on the device screen.
        waitFor("the disconnected card", () -> status.findViewById(R.id.card_disconnect).isShown());
        // Once disconnected, neither the details link nor the battery may stay visible.
        assertFalse(status.findViewById(R.id.iv_arrow_white).isShown() || status.findViewById(R.id.device_battery).isShown());
        fingerTap(status.findViewById(R.id.card_disconnect));
        // The details link reappearing shows that tapping the disconnected card connected the
        // headband again.
        waitFor("the headband connected again", () -> status.findViewById(R.id.iv_arrow_white).isShown());
    }

    @Test
    public void refusedPermissionsStayOnTheHint_andAHeadbandOutOfRangeOffersReconnect() {
        // With hostBluetooth(false), the permission screen must show its location hint and must
        // not move on to any other screen.
        hostBluetooth(false);
        DevicePermissionActivity permission = open(new Intent(RuntimeEnvironment.getApplication(), DevicePermissionActivity.class));
        assertEquals(View.VISIBLE, permission.findViewById(R.id.permisson_location).getVisibility());
        // getNextStartedActivity returning null proves that no activity was started from the
        // permission screen.
        assertNull(shadowOf(permission).getNextStartedActivity());

        // The out-of-range flag is static on SimulatedBleLink, so it stays in force until it is
        // set back to true below, before the next connection attempt.
        SimulatedBleLink.setDeviceInRange(false);
        DeviceCardConnectActivity card = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCardConnectActivity.class)
                .putExtra("deviceType", "Headband"));
        View headband = card.findViewById(R.id.device_connect_card_headband);
        headband.findViewById(R.id.btn_connect).performClick();
        // The connect button's label changing to "Reconnect" marks the failed attempt.
        waitFor("the reconnect button", () -> text(headband, R.id.btn_connect).equals("Reconnect"));
        assertFalse(HeadbandManager.getInstance(card).isConnected());
        // A failed connection must leave the saved MAC empty.
        assertEquals("", AppPreferences.getInstance().getBleMac());

        // Back in range, the headband screen connects it and keeps its MAC.
        SimulatedBleLink.setDeviceInRange(true);
        // DeviceActivity is opened directly, without the connect card, and must connect to the
        // headband by itself now that it is in range.
        DeviceActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class));
        waitFor("the headband connected", () -> screen.findViewById(R.id.device_connecting_layout).getVisibility() == View.GONE);
        // After that connection, the saved MAC must equal the one the headband manager reports.
        assertEquals(HeadbandManager.getInstance(card).bleManager.getMacAddress(), AppPreferences.getInstance().getBleMac());
    }
}
