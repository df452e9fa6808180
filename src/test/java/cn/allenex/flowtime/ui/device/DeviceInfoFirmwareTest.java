/*
 * Robolectric tests for firmware updates and for the device info screen, run against the simulated
 * headband and cushion through DeviceScreenSupport helpers. The first test waits for firmware
 * record 1 to reach the local database and connects the headband through selection, permission and
 * the connect card. It then expects the update screen, installs record 1's version and checks the
 * info rows, wearing guide, find vibration and turn-off dialog. The second test raises the
 * headband to 1.10.0 and expects no update screen. The third test connects the cushion from a
 * directly opened card, checks its info rows, then starts an update with no headband connected.
 */
package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.report.StoragePaths;
import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.RxBleManager;
import cn.allenex.ble.cushion.CushionManager;
import cn.allenex.flowtime.database.DeviceFirmwareDao;
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.DevicePermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.DeviceUpdateActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtimezh.R;

/** Firmware update from the stand-in, then the device's info, find and turn-off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceInfoFirmwareTest extends DeviceScreenSupport {

    @Test
    public void connectedHeadbandTakesTheNewerFirmwareAndShowsItsInfo() {
        // The sign-in number gets a suffix from 0 to 9999 taken from nanoTime.
        signIn("+44700924" + System.nanoTime() % 10000);
        hostBluetooth(true);
        MainActivity main = launch();
        // The test waits until firmware record 1 is stored, because the card can only offer an
        // update that is already in the local list.
        waitFor("the firmware list", () -> new DeviceFirmwareDao(main).findById(1) != null);
        DeviceFirmwareModel newer = new DeviceFirmwareDao(main).findById(1);
        tap(main, R.id.iv_device);
        DeviceSelectActivity select = next(main);
        tapIn(select, R.id.card_headhand, R.id.btn_connect);
        DevicePermissionActivity permission = next(select);
        // connectCard also consumes the permission screen's repeated start of the same card.
        DeviceCardConnectActivity card = connectCard(permission);
        card.findViewById(R.id.device_connect_card_headband).findViewById(R.id.btn_connect).performClick();
        RxBleManager device = HeadbandManager.getInstance(card).bleManager;

        // The card reads hardware and firmware and offers the stand-in's newer firmware.
        DeviceUpdateActivity update = next(card);
        // The update screen is the next activity the card starts after reading the headband's
        // versions.
        tap(update, R.id.btn_update);
        waitFor("the update done", () -> text(update.getWindow().getDecorView(), R.id.tv_update_state)
                .equals(update.getString(R.string.device_update_done)));
        // The device now reports record 1's version, and the downloaded package is a non-empty
        // file named after it; a version 1.2.0, for example, gives firmware_1.2.0.zip.
        assertEquals(newer.getVersion(), device.getFirmwareVersion());
        assertTrue(new File(StoragePaths.getFirmwarePath(), "firmware_" + newer.getVersion() + ".zip").length() > 0);
        savePng(update, "device_update");
        View back = update.findViewById(R.id.iv_back);
        // The back button must be visible, have a width and sit directly in the title bar.
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getParent() == update.findViewById(R.id.rl_title_bg));
        update.finish();

        tap(card, R.id.card_device_headband);
        DeviceInfoActivity info = next(card);
        // value reads the last child of the row, which holds the version once it has been read.
        waitFor("the firmware read", () -> value(info, R.id.item_firmware_version).equals(newer.getVersion()));
        assertEquals(device.getHardwareVersion(), value(info, R.id.item_hardware_version));
        assertEquals(device.getMacAddress(), value(info, R.id.item_ble_mac));
        savePng(info, "device_info");
        // The wearing guide opens the page whose address the remote config gave.
        tap(info, R.id.item_use_guide);
        // The guide's address is the test backend's URL plus the page path, passed as the "url"
        // extra.
        assertEquals(backend.url() + "/pages/headband_wearing_guide", nextIntent(info).getStringExtra("url"));
        tap(info, R.id.item_find_device);
        // Find device makes the simulated headband vibrate exactly once per tap.
        assertEquals(1, device.getVibrationCount());
        tap(info, R.id.item_disconnect_device);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Disconnect and turn off the headband?", String.valueOf(shadowOf(dialog).getTitle()));
        // Confirming the dialog starts the turn-off; 100 ms of idle lets it finish before the link
        // and the find row are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(device.isConnected());
        assertFalse(info.findViewById(R.id.item_find_device).isEnabled());
    }

    @Test
    public void headbandOn1_10_0IsNotOfferedTheListed1_2_0() {
        signIn("+44700925" + System.nanoTime() % 10000);
        hostBluetooth(true);
        MainActivity main = launch();
        waitFor("the firmware list", () -> new DeviceFirmwareDao(main).findById(1) != null);
        // Sets the simulated headband to 1.10.0 before it connects. Compared as text, "1.10.0"
        // sorts below "1.2.0"; the test expects no offer, which needs each part compared as a
        // number (10 against 2).
        HeadbandManager.getInstance(main).bleManager.setFirmwareVersion("1.10.0");
        tap(main, R.id.iv_device);
        DeviceSelectActivity select = next(main);
        tapIn(select, R.id.card_headhand, R.id.btn_connect);
        DeviceCardConnectActivity card = connectCard(next(select));
        card.findViewById(R.id.device_connect_card_headband).findViewById(R.id.btn_connect).performClick();
        waitFor("the headband connected", () -> HeadbandManager.getInstance(card).isConnected());
        // A null next intent means the card started no update screen.
        assertNull("no update screen", nextIntent(card));
    }

    @Test
    public void cushionInfoFindsTheCushion_andAnUpdateWithoutTheDeviceWaits() {
        hostBluetooth(true);
        // Opens the connect card directly with deviceType "Cushion", with no sign-in or device
        // selection.
        DeviceCardConnectActivity card = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCardConnectActivity.class)
                .putExtra("deviceType", "Cushion"));
        View cushionCard = card.findViewById(R.id.device_connect_card_cushion);
        cushionCard.findViewById(R.id.btn_connect).performClick();
        cn.allenex.ble.cushion.RxBleManager cushion = CushionManager.getInstance(card).bleManager;
        // The battery text, such as "80%", appears once the cushion is connected.
        waitFor("the cushion connected", () -> text(cushionCard, R.id.tv_battery_value).equals(cushion.getBatteryPercent() + "%"));
        tap(card, R.id.card_device_cushion);
        DeviceInfoActivity info = next(card);
        waitFor("the hardware read", () -> value(info, R.id.item_hardware_version).equals(cushion.getHardwareVersion()));
        tap(info, R.id.item_find_device);
        // The cushion's find row vibrates it once, as the headband's row does.
        assertEquals(1, cushion.getVibrationCount());
        tap(info, R.id.item_use_guide);
        assertEquals(backend.url() + "/pages/cushion_sitting_guide", nextIntent(info).getStringExtra("url"));

        // With the headband disconnected, the update screen has no device to send firmware 1 to.
        HeadbandManager.getInstance(card).disconnect();
        DeviceUpdateActivity update = open(new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class)
                .putExtra("firmwareId", 1).putExtra("firmwareMac", "C4:64:E3:7A:00:00"));
        tap(update, R.id.btn_update);
        // The no-device message is set by the tap itself, so it is checked without waiting.
        assertEquals(update.getString(R.string.device_update_no_device), text(update.getWindow().getDecorView(), R.id.tv_update_state));
    }
}
