/*
 * Drives the phone-bind flow under Robolectric, starting from a fresh e-mail sign-in and using the
 * helpers AccountSupport provides (launch, tap, type, next, loggedCode, await, backend).
 * bindScreenFromStart walks from the login screen through the e-mail code screen to the bind
 * screen, and both tests begin there. storedUser then reads the backend's row for the user id
 * AppPreferences holds, so the tests check the server side as well as the screens. The success
 * path expects the dialog, the code screen closing and a stored _phone; the refusal path checks a
 * toast, then two dialog answers, and expects no _phone.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtimezh.R;

/**
 * An e-mail sign-in from the start leads to the phone bind; the number's code typed on the
 * code screen binds it (the stand-in keeps it on the user) and the code screen closes; a malformed
 * number, a used number and a wrong code are refused with their messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindScreensTest extends AccountSupport {

    /** From the start: e-mail sign-in with its code, which opens the phone bind screen. */
    private static PhoneBindActivity bindScreenFromStart() {
        LoginActivity login = launch();
        // The checkbox is ticked before the e-mail button is tapped; the flow is driven in that
        // order.
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_email);
        // nanoTime modulo 100000 adds at most five digits to the local part (a nanoTime ending in
        // 04217 gives 4217), so each run signs in with an address unlikely to match an earlier
        // backend row.
        String email = "bind" + System.nanoTime() % 100000 + "@example.org";
        PhoneVerificationCodeInputActivity codeScreen = askCode(next(login), email);
        // The code comes from what the backend logged for this address, so typing it completes the
        // sign-in, and the screen it opens is returned as the bind screen.
        type(codeScreen, R.id.et_verification_code_input, loggedCode("email", email));
        return next(codeScreen);
    }

    private static JsonObject storedUser() {
        // Takes the first users row whose id matches the signed-in id; get(0) throws if the
        // backend has no such row.
        return backend.rows("users", AppPreferences.getInstance().getUserId()).get(0);
    }

    /** How many shown views under VIEW read TEXT. */
    private static int shownWithText(View view, String text) {
        // Counts this view only when it is a shown TextView whose text equals TEXT exactly;
        // contentEquals compares the CharSequence as it is.
        int count = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        // Recurses only into ViewGroups, so one visible label plus a hidden copy of the same text
        // still gives 1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownWithText(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    @Test
    public void phoneBoundWithItsCode() {
        PhoneBindActivity bind = bindScreenFromStart();
        savePng(bind, "phone_bind");
        assertEquals("\"Get code\" shows once", 1, shownWithText(bind.getWindow().getDecorView(), bind.getString(R.string.account_get_code)));
        View ring = bind.findViewById(R.id.lottie_loading);
        // A width, a height and a drawable together show the loading view was laid out and given
        // an image; the cast requires lottie_loading to be an ImageView.
        assertTrue("the loading ring has a size and a picture", ring.getWidth() > 0 && ring.getHeight() > 0 && ((android.widget.ImageView) ring).getDrawable() != null);
        String phone = newPhone();
        type(bind, R.id.et_input, phone);
        tap(bind, R.id.rl_get_code);
        PhoneVerificationCodeInputActivity codeScreen = next(bind);
        // With the phone alone, loggedCode reads the code the backend logged for that number.
        type(codeScreen, R.id.et_verification_code_input, loggedCode(phone));
        await("the bind's answer", () -> dialogText().contains("手机号绑定成功"));
        // Extra idle time lets the code screen's closing after the success dialog happen before
        // isFinishing is checked.
        idle(3000);
        assertTrue(codeScreen.isFinishing());
        assertEquals(phone, storedUser().get("_phone").getAsString());
    }

    @Test
    public void malformedUsedNumberAndWrongCodeAreRefused() {
        PhoneBindActivity bind = bindScreenFromStart();
        // Five digits is not a valid number: the toast refuses it and no code screen opens, which
        // assertStays confirms.
        type(bind, R.id.et_input, "12345");
        tap(bind, R.id.rl_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertStays(bind);

        // A number that another account signed in with.
        String used = newPhone();
        // signIn replaces the stored token with the other account's; writing the earlier token
        // back with commit (synchronous) makes the bind screen act for the first account again,
        // while the number now belongs to the other one.
        String mine = AppPreferences.getInstance().getToken();
        signIn(used);
        AppPreferences.getInstance().getEditor().putString("token", mine).commit();
        type(bind, R.id.et_input, used);
        tap(bind, R.id.rl_get_code);
        PhoneVerificationCodeInputActivity codeScreen = next(bind);
        String code = loggedCode(used);
        // Adds one to the real code and wraps at a million, keeping six digits: 123456 becomes
        // 123457 and 999999 becomes 000000, so the typed code is always wrong.
        type(codeScreen, R.id.et_verification_code_input, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        await("the wrong code's answer", () -> dialogText().contains("wrong verification code"));
        // The right code then gets past the code check and reaches the ownership check, which
        // refuses; the screen stays open and no _phone is stored.
        type(codeScreen, R.id.et_verification_code_input, code);
        await("the used number's answer", () -> dialogText().contains("belongs to another user"));
        assertFalse(codeScreen.isFinishing());
        assertFalse(storedUser().has("_phone"));
    }
}
