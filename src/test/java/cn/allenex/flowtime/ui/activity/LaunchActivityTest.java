/*
 * Starts LaunchActivity in three user states and checks which screen it opens and that it finishes
 * itself. Preferences are cleared before and after each test, so a stored token never carries over
 * from one test to the next.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ScreenSupport;

/**
 * The launcher asks the backend for the signed-in user, plays its logo animation and then
 * opens login for a fresh install or a token the server refuses, onboarding for a signed-in user
 * whose profile has no gender yet, and the main screen once it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends ScreenSupport {

    @Before
    public void freshInstall() {
        // Clearing the editor drops any stored token, which is what makes the launcher see a fresh
        // install.
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    @After
    public void clearPreferences() {
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    private Intent launcherNext() {
        // setup() runs create, start and resume; the next screen is read right after that.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = nextIntent(activity);
        assertNotNull("the launcher opened no screen", next);
        System.out.println("launcher opened " + next.getComponent().getClassName()
                + ", finishing=" + activity.isFinishing());
        // The launcher must finish itself once it has opened the next screen.
        assertEquals(true, activity.isFinishing());
        return next;
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launcherNext().getComponent().getClassName());
    }

    @Test
    public void refusedTokenOpensLogin() {
        AppPreferences.getInstance().setToken("token-the-server-does-not-know");
        assertEquals(LoginActivity.class.getName(), launcherNext().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensOnboardingUntilTheProfileHasAGender() {
        // The nanoTime remainder gives a suffix of at most four digits, so repeated runs usually
        // sign up a new user.
        String phone = "+44700905" + System.nanoTime() % 10000;
        signInNew(phone);
        assertEquals(UserDetailIndexActivity.class.getName(), launcherNext().getComponent().getClassName());
        JsonObject user = backend.rows("users", null).stream()
                .filter(row -> row.has("_phone") && phone.equals(row.get("_phone").getAsString())).findFirst().get();
        // Sets the gender directly in that user's attribute row on the backend, so the second
        // launch sees a profile that has one.
        backend.rows("attributes", user.get("ID").getAsInt()).get(0).addProperty("Gender", "f");
        assertEquals(MainActivity.class.getName(), launcherNext().getComponent().getClassName());
    }
}
