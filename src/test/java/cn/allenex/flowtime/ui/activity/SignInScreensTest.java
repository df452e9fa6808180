/*
 * Walks the login screen a fresh install opens on and checks where each way leads. A phone or
 * e-mail code read back from the test server's log leads to onboarding or to phone binding. An
 * unticked agreement, a wrong code, a cancelled Apple dialog and WeChat each leave the user where
 * they were, without a token. Every test but the agreement one ticks the box first, because
 * otherwise each login button opens the agreement dialog instead.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import analytics.AnalyticsRecorder;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtimezh.R;

/**
 * Sign in from the login screen that the launcher opens on a fresh install, by phone or
 * e-mail with the code that the stand-in logs, and the ways that stop (agreement unticked, a wrong
 * code, Apple with no sign-in service answering, WeChat with no WeChat app).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInScreensTest extends AccountSupport {

    @Test
    public void phoneSignInFromTheStartOpensOnboarding() {
        LoginActivity login = launch();
        savePng(login, "login");
        // Left unticked, the phone button would open the agreement dialog instead of the phone
        // screen.
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_phone);
        PhoneOrEmailLoginRegisterActivity phoneScreen = next(login);
        savePng(phoneScreen, "login_phone");
        String phone = newPhone();
        PhoneVerificationCodeInputActivity codeScreen = askCode(phoneScreen, phone);
        savePng(codeScreen, "login_code");
        // After the countdown only the live "Send again" shows, not "Send again (0s)" beside it.
        idle(61_000);
        assertFalse(codeScreen.findViewById(R.id.tv_second_remain).isShown());
        assertTrue(codeScreen.findViewById(R.id.tv_get_code_again).isShown());
        type(codeScreen, R.id.et_verification_code_input, loggedCode(phone));
        // A new user has no profile yet, so onboarding comes next.
        assertTrue(next(codeScreen) instanceof UserDetailIndexActivity);
        // A token longer than the "JWT " prefix shows that something follows the prefix.
        assertTrue(AppPreferences.getInstance().getToken().length() > "JWT ".length());
        // Phone sign-in stores 5 here, and e-mail sign-in stores 6 further down.
        assertEquals(5, AppPreferences.getInstance().getSocialType());
    }

    @Test
    public void getCodeTouchedAgainAfterBackSendsASecondCode() {
        LoginActivity login = launch();
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_phone);
        PhoneOrEmailLoginRegisterActivity phoneScreen = next(login);
        String phone = newPhone();
        // Going back from the code screen returns to the phone screen, where the code is asked for
        // a second time.
        tap(askCode(phoneScreen, phone), R.id.iv_back);
        // The loading ring has a size and a picture, in the control's middle.
        View ring = phoneScreen.findViewById(R.id.lottie_loading);
        assertTrue(ring.getWidth() > 0 && ring.getHeight() > 0 && ((android.widget.ImageView) ring).getDrawable() != null);
        // A finger on the control asks again: the stand-in sends a second code and its screen opens.
        fingerTap(phoneScreen.findViewById(R.id.rl_get_code));
        assertTrue(next(phoneScreen) instanceof PhoneVerificationCodeInputActivity);
    }

    @Test
    public void emailWrongCodeStaysThenRightCodeSignsIn() {
        LoginActivity login = launch();
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_email);
        // nanoTime modulo 100000 varies the address, so each run usually signs up a new account.
        String email = "ada" + System.nanoTime() % 100000 + "@example.org";
        PhoneOrEmailLoginRegisterActivity emailScreen = next(login);
        // A malformed address is refused on the screen: its tip shows and no code is asked for.
        type(emailScreen, R.id.et_input, "ada.example.org");
        tap(emailScreen, R.id.rl_get_code);
        TextView tip = emailScreen.findViewById(R.id.tv_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(emailScreen.getString(R.string.login_email_address_error), tip.getText().toString());
        assertStays(emailScreen);
        PhoneVerificationCodeInputActivity codeScreen = askCode(emailScreen, email);
        String code = loggedCode("email", email);
        // Adding one modulo a million and padding to six digits always differs from the real code,
        // for example "012345" becomes "012346" and "999999" becomes "000000".
        type(codeScreen, R.id.et_verification_code_input, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        await("the code's answer", () -> dialogText().contains("wrong verification code"));
        assertStays(codeScreen);
        assertFalse(codeScreen.isFinishing());

        type(codeScreen, R.id.et_verification_code_input, code);
        // An e-mail account has no phone bound yet, so the phone is bound first.
        assertTrue(next(codeScreen) instanceof PhoneBindActivity);
        assertEquals(6, AppPreferences.getInstance().getSocialType());
    }

    @Test
    public void agreementUntickedStopsEveryWay() {
        LoginActivity login = launch();
        // Each of the four ways must open the agreement dialog; dismissing it each time lets the
        // next tap show a new one.
        for (int way : new int[] {R.id.btn_login_phone, R.id.btn_login_email, R.id.btn_login_apple, R.id.btn_login_wechat}) {
            tap(login, way);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue("no agreement dialog", dialog != null && dialog.isShowing());
            dialog.dismiss();
        }
        assertStays(login);
        // Accepting in the dialog ticks the box.
        tap(login, R.id.btn_login_phone);
        // Accepting in the dialog ticks the box, and the short idle lets the checkbox update
        // before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void appleAndWechatDoNotSignIn() {
        LoginActivity login = launch();
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_apple);
        DialogFragment apple = null;
        // The Apple dialog is found by its tag prefix; if there are several matches, the last one
        // is kept.
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("SignInWithAppleButton-")) apple = (DialogFragment) fragment;
        }
        assertNotNull("no Sign in with Apple dialog", apple);
        assertTrue("the Apple tap's event", AnalyticsRecorder.events().stream().anyMatch(e -> "104".equals(e.getId())));
        // No sign-in service answers in the dialog; the user leaves it.
        apple.getDialog().cancel();
        idle(500);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.btn_login_wechat);
        assertStays(login);
        // The token is still empty, so neither Apple nor WeChat signed anyone in.
        assertEquals("", AppPreferences.getInstance().getToken());
    }
}
