package cn.allenex.flowtime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;

/**
 * Starts the program as a device would (Robolectric creates the Application from the manifest)
 * with the stand-in backend up, and checks that the remote config it fetches lands in
 * AppPreferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    /**
     * Shared by the class-level start and stop hooks and by the test, which reads the served
     * config from it.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one actually bound.
        backend = new BackendServer().start(0);
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, backend.url());
        System.out.println("backend stand-in: " + backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared so that test classes run later in the same JVM do not inherit this backend's
        // address.
        System.clearProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void applicationStartsAndStoresRemoteConfig() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        // The app's static instance must be the very object Robolectric created, which shows the
        // Application's own creation code ran.
        assertTrue(Application.instance == app);
        System.out.println("Application started: " + app.getClass().getName() + " in " + app.getPackageName());

        JsonObject served = backend.find("configs", "YOUR_APP_ID", "default", "application").getAsJsonObject();
        JsonObject configurations = served.getAsJsonObject("configurations");
        SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
        // Config arrives asynchronously; the "show_redeem" key serves as the sign that the write
        // happened. After 20 s of wall time the loop gives up, and the assertions below then fail
        // rather than hang.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!preferences.contains("show_redeem") && System.currentTimeMillis() < deadline) {
            // Runs queued main-thread work so that a response delivered on the main looper can be
            // stored.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The share condition is read through its own getter rather than by a raw key.
        assertEquals(configurations.get("show_share_hint_conditions").getAsString(),
                AppPreferences.getInstance().getShareCondition());
        assertEquals(configurations.get("show_redeem").getAsString(), preferences.getString("show_redeem", null));
        assertEquals(configurations.get("product_price").getAsString(), preferences.getString("product_price", null));
        System.out.println("config fetched: release " + served.get("releaseKey").getAsString()
                + ", show_redeem=" + preferences.getString("show_redeem", null)
                + ", product_price=" + preferences.getString("product_price", null));
    }
}
