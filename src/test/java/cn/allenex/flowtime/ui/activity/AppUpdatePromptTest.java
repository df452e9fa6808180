/*
 * Checks the update prompt on the main screen. One test adds a newer app-version row to the
 * backend store and starts the signed-in main screen. It expects the update screen with the
 * release notes, an analytics event, a store link on Update and a close on Back. The row is
 * removed in finally so other tests see the original list. The other test checks that, with the
 * list unchanged, the update screen does not open within three seconds.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import analytics.AnalyticsRecorder;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtimezh.R;

/**
 * When the stand-in's app-version list holds a version newer than the app's (1.0.0),
 * the main screen opens the update screen with its notes; with none newer, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdatePromptTest extends ScreenSupport {

    @Test
    public void newerVersionOpensTheUpdateScreenWithItsNotes() {
        JsonObject newer = new JsonObject();
        newer.addProperty("ID", 3);
        newer.addProperty("Enable", true);
        newer.addProperty("Level", 1);
        newer.addProperty("MinVersion", "1.1.0");
        newer.addProperty("Platform", 2);
        // The doubled backslash puts a literal backslash-n into the JSON text. The screen shows it
        // as a real line break, as the assertion on the notes expects.
        newer.addProperty("ReleaseNotes", "Sleep stories\\nFaster sync");
        newer.addProperty("Version", "1.1.0");
        // The store is shared across the run, which is why the row comes out again in finally.
        backend.store.get("app_versions").getAsJsonArray().add(newer);
        try {
            MainActivity main = MainScreenTest.startSignedIn();
            Intent next = nextIntent(main);
            assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
            AppUpdateActivity update = open(next);
            assertEquals("Sleep stories\nFaster sync", ((TextView) update.findViewById(R.id.tv_update_tip)).getText().toString());
            // The event is looked up by equality with a new Event built from the same id, name and
            // null third value.
            assertTrue(AnalyticsRecorder.events().contains(new AnalyticsRecorder.Event("2701", "App update start", null)));
            // Update, by a finger, opens the app's page in the store; "Back" by a finger closes the screen (level 1).
            fingerTap(update.findViewById(R.id.btn_update));
            Intent store = nextIntent(update);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent's data names the app's own package.
            assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
            fingerTap(update.findViewById(R.id.tv_back_label));
            assertTrue(update.isFinishing());
        } finally {
            backend.store.get("app_versions").getAsJsonArray().remove(newer);
        }
    }

    @Test
    public void noNewerVersionOpensNothing() {
        MainActivity main = MainScreenTest.startSignedIn();
        // Three seconds of looper time gives the version check a chance to answer before the
        // started activity is read.
        idle(3000);
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // Another screen may start, so only the update screen's class is ruled out. The message
        // prints whatever intent was found.
        assertTrue(String.valueOf(next), next == null || !AppUpdateActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
