package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;

/**
 * Job 1: the launcher plays its logo animation and then opens login for a fresh install, and the
 * main screen for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        backend.stop();
    }

    @Before
    public void freshInstall() {
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    @After
    public void clearPreferences() {
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    private Intent launch() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.LOGO_ANIMATION_MILLIS + 500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        System.out.println("launcher opened " + next.getComponent().getClassName()
                + ", finishing=" + activity.isFinishing());
        assertEquals(true, activity.isFinishing());
        return next;
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensMain() {
        AppPreferences.getInstance().setToken("token-of-a-signed-in-user");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
