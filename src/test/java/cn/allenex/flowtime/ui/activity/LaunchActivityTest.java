package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.BackendTestSupport;

/**
 * Job 1: the launcher asks the backend for the signed-in user, plays its logo animation and then
 * opens login for a fresh install or a token the server refuses, and the main screen for a
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends BackendTestSupport {

    @Before
    public void freshInstall() {
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    @After
    public void clearPreferences() {
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    private Intent launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await("the launcher's next screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertNotNull("the launcher opened no screen", next[0]);
        System.out.println("launcher opened " + next[0].getComponent().getClassName()
                + ", finishing=" + activity.isFinishing());
        assertEquals(true, activity.isFinishing());
        return next[0];
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void refusedTokenOpensLogin() {
        AppPreferences.getInstance().setToken("token-the-server-does-not-know");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensMain() {
        signIn("+44700905" + System.nanoTime() % 10000);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
