package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.BackendTestSupport;
import cn.allenex.flowtimezh.R;

/**
 * Job 2: a phone number typed on the sign-in screen gets a code (the stand-in logs it), and the code
 * typed on the next screen signs in and opens onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInScreensTest extends BackendTestSupport {

    @Test
    public void phoneAndCodeSignIn() {
        String phone = "+44700904" + System.nanoTime() % 10000;
        AppPreferences.getInstance().setToken("");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhoneOrEmailLoginRegisterActivity.class)
                .putExtra("loginType", 0);
        PhoneOrEmailLoginRegisterActivity login =
                Robolectric.buildActivity(PhoneOrEmailLoginRegisterActivity.class, start).setup().get();
        ((EditText) login.findViewById(R.id.et_input)).setText(phone);
        login.findViewById(R.id.rl_get_code).performClick();
        Intent[] next = new Intent[1];
        await("code screen", () -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(PhoneVerificationCodeInputActivity.class.getName(), next[0].getComponent().getClassName());

        PhoneVerificationCodeInputActivity codeScreen =
                Robolectric.buildActivity(PhoneVerificationCodeInputActivity.class, next[0]).setup().get();
        ((EditText) codeScreen.findViewById(R.id.et_verification_code_input)).setText(loggedCode(phone));
        Intent[] after = new Intent[1];
        // The success dialog shows for a moment before the screen moves on, so the clock advances.
        for (int i = 0; i < 300 && after[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            after[0] = shadowOf(codeScreen).getNextStartedActivity();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("no screen after sign-in", after[0]);
        System.out.println("signed in, then " + after[0].getComponent().getClassName());
        // A new user has no profile yet, so onboarding comes next.
        assertEquals(UserDetailIndexActivity.class.getName(), after[0].getComponent().getClassName());
        assertNotNull(AppPreferences.getInstance().getToken());
        assertEquals(false, AppPreferences.getInstance().getToken().isEmpty());
    }
}
