/*
 * Shared steps for account-screen tests, built on ScreenSupport's launch, next, tap and idle
 * helpers. Each test starts from cleared preferences. The helpers type into fields and tap views,
 * then run the main looper so the app reacts before the next assertion. They chain screens in
 * order: login, agreement, phone entry, code entry and whatever the code screen opens. meTab
 * switches to the third tab and returns the view of the visible MeFragment.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtimezh.R;

/** The account screens' steps that several tests take: a fresh install, typing, the Me tab. */
abstract class AccountSupport extends ScreenSupport {

    @Before
    public void freshInstall() {
        // Clearing every preference drops any token or user id a previous test left behind.
        AppPreferences.getInstance().getEditor().clear().commit();
    }

    /** A phone number of the mainland form that the bind screen accepts, new for each call. */
    static String newPhone() {
        // nanoTime modulo 10^8, padded to eight digits, makes an 11-digit number after 138. For
        // example, a remainder of 42 gives "138" followed by "00000042".
        return "138" + String.format("%08d", System.nanoTime() % 100_000_000L);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Running the looper lets text watchers and posted work react before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the address on the sign-in screen and asks for a code: the code screen opens. */
    static PhoneVerificationCodeInputActivity askCode(PhoneOrEmailLoginRegisterActivity screen, String address) {
        type(screen, R.id.et_input, address);
        tap(screen, R.id.rl_get_code);
        // next returns the activity that the tap started, typed by the caller's variable.
        return next(screen);
    }

    /** The text of the dialog shown last (the loading dialog's message). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // Reads the tv_text view of the latest dialog. Fails with "no dialog" if none was shown.
        return ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString();
    }

    /** Lets the clock run briefly and checks that the activity opened no screen. */
    static void assertStays(Activity activity) {
        // Two and a half seconds of looper time covers delayed navigation. A started activity is
        // compared by its string so that the failure message names it.
        idle(2500);
        Object next = shadowOf(activity).getNextStartedActivity();
        assertEquals("no screen expected", null, next == null ? null : next.toString());
    }

    /** From the start on a fresh install: login, agreement ticked, phone and code typed. */
    static <T extends Activity> T signInFromStart(String phone) {
        LoginActivity login = launch();
        // The agreement box is ticked before the phone button is tapped, following the order of
        // the screen.
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login_phone);
        PhoneVerificationCodeInputActivity codeScreen = askCode(next(login), phone);
        // No confirm tap follows the typing, so the code screen moves on by itself once the code
        // is entered.
        type(codeScreen, R.id.et_verification_code_input, loggedCode(phone));
        return next(codeScreen);
    }

    /** Taps the Me tab of the main screen and returns its fragment's view. */
    static View meTab(MainActivity main) {
        // The tab strip is the first child of ctl_main, and its child at index 2 is the one
        // clicked as the Me tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Several fragments may be attached, so the one returned must be a MeFragment that is not
        // hidden. Otherwise the AssertionError below is thrown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.journey.MeFragment && !fragment.isHidden()) return fragment.getView();
        }
        throw new AssertionError("the Me tab is not shown");
    }

    /** Taps a view of a fragment's view by its id. */
    static void tap(View root, int id) {
        View view = root.findViewById(id);
        // The message names the id's resource entry, so a wrong id shows which view was expected.
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
