/*
 * Checks that launching the main screen syncs devices both ways between the app and the backend.
 * First, a cushion is registered for the account straight over HTTP, and a headband is connected
 * through the connect card. Only then is the main screen launched, and the test polls the local
 * device table until both MACs appear. The headband's local row must carry the "Headband" type and
 * the signed-in user as owner, and the backend's device rows must list it too. The MAC read from
 * the headband manager is the key for every later lookup, locally and on the backend.
 */
package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.HardwareDeviceDao;
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtimezh.R;

/** At Main's start the account's devices come down and a headband connected here goes up. */
@RunWith(RobolectricTestRunner.class)
public class HardwareSyncTest extends DeviceScreenSupport {

    @Test
    public void mainStartSyncsTheAccountsDevices() throws Exception {
        // The last four digits of the nano clock change the number between runs, so the sign-in
        // usually lands on an account with no devices left over from an earlier run.
        signIn("+44700926" + System.nanoTime() % 10000);
        // Bound earlier on another phone: the stand-in holds a cushion for this account.
        post("{\"Type\":\"Cushion\",\"MAC\":\"C4:64:E3:7A:99:01\",\"Version\":\"2.0.0\",\"Model\":\"2.1.0\"}");
        // Connected on this phone.
        hostBluetooth(true);
        // The card is opened directly with deviceType "Headband", skipping the select and
        // permission screens that the other test walks through.
        DeviceCardConnectActivity card = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCardConnectActivity.class)
                .putExtra("deviceType", "Headband"));
        View headband = card.findViewById(R.id.device_connect_card_headband);
        headband.findViewById(R.id.btn_connect).performClick();
        // The MAC is read right after the click, before the connection is confirmed, and it is
        // what both the local query and the backend check match on.
        String mac = HeadbandManager.getInstance(card).bleManager.getMacAddress();
        waitFor("the headband connected", () -> HeadbandManager.getInstance(card).isConnected());
        // Finishing the card before launch() means the headband is already connected when the main
        // screen starts its sync.
        card.finish();

        MainActivity main = launch();
        HardwareDeviceDao dao = new HardwareDeviceDao(main);
        // Each MAC must be stored exactly once, so a sync that wrote a device twice fails the wait
        // just as one that wrote nothing does.
        waitFor("both devices stored", () -> stored(dao, mac) == 1 && stored(dao, "C4:64:E3:7A:99:01") == 1);
        HardwareDeviceModel stored = dao.hardwareDeviceDao.queryForEq("mac", mac).get(0);
        assertEquals("Headband", stored.getType());
        // The owner must be the user id kept in preferences, which ties the synced headband to
        // this account.
        assertEquals(AppPreferences.getInstance().getUserId(), stored.getOwner());
        // A null owner returns every account's rows, which is why the match below checks MAC and
        // type instead of the account.
        List<JsonObject> atStandIn = backend.rows("devices", null);
        assertTrue(atStandIn.stream().anyMatch(row -> mac.equals(row.get("MAC").getAsString())
                && "Headband".equals(row.get("Type").getAsString())));
    }

    /**
     * Counts the local rows with this MAC and turns the checked SQLException into an
     * AssertionError, so the count can be called from inside the waitFor lambda.
     */
    private static int stored(HardwareDeviceDao dao, String mac) {
        try {
            return dao.hardwareDeviceDao.queryForEq("mac", mac).size();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts a device for the signed-in account, sending the raw token from preferences as
     * Authorization. Any status other than 200 fails the test before the app is involved.
     */
    private static void post(String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + "/v1/hardware/device/").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", AppPreferences.getInstance().getToken());
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }
}
