/*
 * Drives a returning user's Me tab through sign-out, account deletion and profile edits, and
 * checks both the screens and the backend rows. returningUser signs in a fresh phone number and
 * finds that user's row by its _phone field. It fills in the attributes row, launches the app,
 * drains whatever main started on its own, and keeps userId for later backend lookups. Each test
 * first cancels the confirm dialog or picker and asserts nothing changed, then confirms and
 * asserts the new screen, token and backend state. confirm acts on the latest dialog, so it must
 * follow the tap that opens one.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtimezh.R;

/**
 * From the Me tab of a returning user: sign out (the launcher then opens login
 * again), edit the profile with the pickers, delete the account. Cancelling a confirm dialog or a
 * picker changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeAccountScreensTest extends AccountSupport {
    /**
     * Set by returningUser; the backend's users and attributes rows for this user are looked up by
     * this id.
     */
    private int userId;

    /** A user who signed in before and answered onboarding, starting the program: main opens. */
    private MainActivity returningUser() {
        String phone = newPhone();
        signIn(phone);
        // Picks the user row whose _phone equals the number just signed in; get() throws if no
        // such row exists, failing the test at once.
        JsonObject user = backend.rows("users", null).stream()
                .filter(row -> row.has("_phone") && phone.equals(row.get("_phone").getAsString())).findFirst().get();
        userId = user.get("ID").getAsInt();
        // Filling name, gender and birth is what lets the launch below land on main instead of the
        // onboarding questions.
        JsonObject attribute = backend.rows("attributes", userId).get(0);
        attribute.addProperty("Name", "Ada");
        attribute.addProperty("Gender", "f");
        attribute.addProperty("Birth", "1990-03-01T00:00:00Z");
        MainActivity main = launch();
        idle(3000);
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains the
        // queue and later checks see only what the test's own taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens that main's start opened on its own are not the ones asked for here
        }
        return main;
    }

    private static void confirm(int button) {
        // Clicks the given button on whichever dialog was shown last, then lets the resulting work
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(300);
    }

    private static String token() {
        // Read anew on every call, because sign-out and deletion change the stored token.
        return AppPreferences.getInstance().getToken();
    }

    /** On a 360x640dp phone the tab scrolls down to "Sign out", as a finger would scroll it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signOutOpensLoginAndTheLauncherOpensLoginAgain() {
        MainActivity main = returningUser();
        View me = meTab(main);
        savePng(main, "me_tab");
        View signOut = me.findViewById(R.id.tv_sign_out);
        // The PNG was drawn at 1080x1920 px: the window lays the screen out again at its own size.
        signOut.getRootView().requestLayout();
        idle(300);
        Rect onScreen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so at 640dp
        // tall the row must start below the visible area.
        assertFalse("Sign out is in sight before any scroll", signOut.getGlobalVisibleRect(onScreen));
        // Asks the row's ancestors to bring its whole bounds into view immediately, which is what
        // makes the scroll container move.
        signOut.requestRectangleOnScreen(new Rect(0, 0, signOut.getWidth(), signOut.getHeight()), true);
        idle(300);
        assertTrue("the tab did not scroll", me.getScrollY() > 0);
        assertTrue(signOut.isShown() && signOut.getHeight() > 0 && signOut.getGlobalVisibleRect(onScreen));
        // Equal heights mean the row is fully visible after the scroll and not clipped at the
        // bottom edge.
        assertEquals(signOut.getHeight(), onScreen.height());
        tap(me, R.id.tv_sign_out);
        // Cancel first: main must stay in front and the token must still hold more than its "JWT "
        // prefix.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertStays(main);
        assertTrue(token().length() > "JWT ".length());

        tap(me, R.id.tv_sign_out);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertTrue(next(main) instanceof LoginActivity);
        // After sign-out only the prefix is left, which is why a fresh launch routes to login.
        assertEquals("JWT ", token());
        Activity again = launch();
        assertTrue(again instanceof LoginActivity);
    }

    @Test
    public void deleteAccountRemovesTheUserAndOpensLogin() {
        MainActivity main = returningUser();
        View me = meTab(main);
        tap(me, R.id.item_delete_account);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertStays(main);
        // Cancelling keeps exactly one users row for this id; after the confirm below the count
        // must drop to zero.
        assertEquals(1, backend.rows("users", userId).size());

        tap(me, R.id.item_delete_account);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertTrue(next(main) instanceof LoginActivity);
        assertEquals(0, backend.rows("users", userId).size());
        assertEquals("JWT ", token());
    }

    /** Taps a view of the picker shown last (it lies over the screen's content). */
    private static void tapPicker(Activity activity, int id) {
        // The picker shown last is the content frame's last child, so its cancel and confirm
        // buttons are searched only there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(id).performClick();
        idle(300);
    }

    @Test
    public void profileGenderAndBirthdayChangedWithThePickers() {
        MainActivity main = returningUser();
        meTab(main);
        // The Me tab's profile row opens this screen (MeFragment.openProfile).
        UserProfileActivity profile = open(new Intent(main, UserProfileActivity.class));
        TextView gender = profile.findViewById(R.id.tv_gender);
        String before = gender.getText().toString();
        tap(profile, R.id.rl_gender);
        // Option 0 is selected and then cancelled, so the label must still read as before.
        profile.genderPickerView.setSelectOptions(0);
        tapPicker(profile, R.id.tv_cancel);
        assertEquals(before, gender.getText().toString());

        tap(profile, R.id.rl_gender);
        savePng(profile, "profile_gender_picker");
        profile.genderPickerView.setSelectOptions(0);
        tapPicker(profile, R.id.tv_confirm);
        // Confirming option 0 shows the male label, which ties picker index 0 to male.
        assertEquals(profile.getString(R.string.user_gender_male), gender.getText().toString());

        // The picker opens on the stored birth (1990-03): OK without turning a wheel keeps it.
        tap(profile, R.id.ll_birthday);
        tapPicker(profile, R.id.tv_confirm);
        assertEquals("1990.03", ((TextView) profile.findViewById(R.id.tv_birth)).getText().toString());
        tap(profile, R.id.ll_birthday);
        Calendar date = Calendar.getInstance();
        date.set(1985, Calendar.JULY, 10);
        // setDate turns the wheels as a user would; the label shows only year and month, so 10
        // July 1985 reads "1985.07".
        profile.birthdayPickerView.setDate(date);
        tapPicker(profile, R.id.tv_confirm);
        assertEquals("1985.07", ((TextView) profile.findViewById(R.id.tv_birth)).getText().toString());

        JsonObject attribute = backend.rows("attributes", userId).get(0);
        // Polls the attributes row until Birth starts with "1985-07" rather than reading it once;
        // gender is then expected as "m" from option 0.
        await("the profile at the stand-in", () -> attribute.get("Birth").getAsString().startsWith("1985-07"));
        assertEquals("m", attribute.get("Gender").getAsString());
    }
}
