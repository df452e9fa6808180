/*
 * Walks the Me tab's premium, subscription, redeem, reminder, push-token and support flows end to
 * end under Robolectric, against the backend ScreenSupport provides, with the billing store's
 * answers queued through StoreStandIn. freshInstall drops the AppPreferences and BillingHelper
 * singletons before each test. meTab then signs in a new number, launches MainActivity and selects
 * the third tab; me, tapRow and contactUs reach into the MeFragment it hosts. Checks read from
 * three places: views and toasts, AppPreferences, and backend rows, where backendExpire gives the
 * newest user's _expire. A paid purchase or a redeem grants premium only for a receipt or code
 * seeded in the backend first.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StoreStandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import utils.WeekDaysTextKt;
import analytics.AnalyticsRecorder;
import zendesk.support.Request;
import zendesk.support.Support;

import app.journey.MeFragment;
import billing.BillingHelper;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.ZendeskRequestDao;
import cn.allenex.flowtime.mvp.RetrofitHelper;
import cn.allenex.flowtime.mvp.model.PutSubscriptionRequestEntity;
import cn.allenex.flowtime.ui.service.MyFirebaseMessagingService;
import cn.allenex.flowtimezh.R;

/** Premium, subscription, redeem and reminders, from the start through the Me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumScreensTest extends ScreenSupport {

    @Before
    public void freshInstall() {
        // Nulling the static instances makes the next getInstance build new ones for this test's
        // application, so no preference or billing state carries over from an earlier test.
        AppPreferences.instance = null;
        BillingHelper.instance = null;
    }

    /** Signs in, starts the program and taps the Me tab. */
    private static MainActivity meTab() {
        // nanoTime modulo 100000 appends up to five digits to a fixed prefix, so each call signs
        // in a different account in the shared backend.
        signIn("+4470091" + System.nanoTime() % 100000);
        MainActivity main = launch();
        // Idle time lets Main's start-up work settle before the tab bar is used.
        idle(3000);
        // The tab views are the children of ctl_main's first child; index 2 is the third tab,
        // which the tests then expect to host MeFragment.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle(500);
        return main;
    }

    private static MeFragment me(MainActivity main) {
        // Searches the fragments the activity's manager holds and fails the test when none is a
        // MeFragment, for example when the tab click did not switch tabs.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) return (MeFragment) fragment;
        }
        throw new AssertionError("no Me tab");
    }

    private static void tapRow(MainActivity main, int id) {
        // Looks the row up inside the Me fragment's view rather than the whole activity, and
        // asserts it exists before clicking it.
        View row = me(main).requireView().findViewById(id);
        assertNotNull(row);
        row.performClick();
        idle(200);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast shown yet gives null; callers guard with a null check before reading the text.
        if (toast == null) return null;
        // A toast whose view is itself a TextView yields its text directly; any other view is
        // searched by findText.
        if (toast.getView() instanceof TextView) return ((TextView) toast.getView()).getText().toString();
        return findText(toast.getView());
    }

    private static String findText(View view) {
        // Depth-first: the first non-empty text among the descendants wins.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) return text;
            }
        }
        // When no view in the tree holds text, falls back to ShadowToast's record of the latest
        // toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Me > the support card's button: Contact us. */
    private static ContactUsActivity contactUs(MainActivity main) {
        View card = me(main).requireView().findViewById(R.id.common_card_support);
        // The support card must keep its close icon hidden.
        assertEquals("Support card can't close", View.GONE, card.findViewById(R.id.iv_close).getVisibility());
        View button = card.findViewById(R.id.tv_common_btn);
        // The card shows one of two buttons; when the plain one is not visible, the button with
        // the message tip is clicked instead.
        if (button.getVisibility() != View.VISIBLE) button = card.findViewById(R.id.rl_btn_with_msg_tip);
        button.performClick();
        return next(main);
    }

    private static long backendExpire() {
        // A null id returns every users row; the last one is taken to be the most recently
        // signed-in account.
        List<JsonObject> users = backend.rows("users", null);
        JsonObject user = users.get(users.size() - 1);
        // The value is compared against currentTimeMillis elsewhere, and 0 means nothing was
        // granted.
        return user.get("_expire").getAsLong();
    }

    /** The reminder's time as the app sends it: the local time in UTC on day 0000-01-01. */
    private static String reminderTime(int hour, int minute) {
        // The local hour and minute are set on 1970-01-01 and that instant is formatted in UTC: in
        // a UTC+2 zone, 12:30 gives 0000-01-01T10:30:00Z.
        SimpleDateFormat utc = new SimpleDateFormat("HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Calendar local = java.util.Calendar.getInstance();
        // Seconds are set to 0 but the milliseconds keep the current value; the HH:mm:ss format
        // drops them, so the text does not depend on them.
        local.set(1970, 0, 1, hour, minute, 0);
        return "0000-01-01T" + utc.format(local.getTime()) + "Z";
    }

    @Test
    public void goPremiumEndsUnpaidAndOnlyASeededReceiptGivesPremium() {
        MainActivity main = meTab();
        // Before any purchase the premium row's title reads Go Premium.
        assertEquals("Go Premium", ((TextView) me(main).requireView().findViewById(R.id.tv_premium_title)).getText().toString());
        tapRow(main, R.id.rl_me_premium);
        PremiumGoActivity go = next(main);
        // Prices load asynchronously; the tip first shows the yearly price, and the year plan is
        // tapped back before any subscribe below.
        await("the plans' prices", () -> ((TextView) go.findViewById(R.id.tv_price_tip)).getText().toString().startsWith("$59.99"));
        tap(go, R.id.ll_month_sub);
        assertTrue(((TextView) go.findViewById(R.id.tv_price_tip)).getText().toString().startsWith("$9.99"));
        tap(go, R.id.ll_year_sub);
        savePng(go, "premium-go");

        // Restore for a user who never bought anything restores nothing.
        tap(go, R.id.btn_premium_restore);
        idle(1000);
        // Restoring with nothing bought must neither show the restore-success toast nor open
        // another screen.
        assertFalse(go.getString(R.string.reatore_success).equals(toastText()));
        assertNull(shadowOf(go).getNextStartedActivity());

        // The store answers unpaid: the purchase ends as not bought.
        tap(go, R.id.btn_premium_subscribe);
        // No payment has been queued with StoreStandIn, so this subscribe ends unpaid and premium
        // stays off.
        idle(2000);
        assertNull(shadowOf(go).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().canAccessPremium());

        // Paid in the store, but the backend knows no such receipt: it grants nothing.
        StoreStandIn.payNextPurchase("receipt-not-seeded");
        tap(go, R.id.btn_premium_subscribe);
        await("the refusal", () -> toastText() != null && toastText().startsWith("400"));
        assertNull(shadowOf(go).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().canAccessPremium());
        // An expiry of 0 shows the refused receipt granted nothing on the backend either.
        assertEquals(0L, backendExpire());

        // Plan 2 is the yearly plan, matching the held-yearly purchase in the subscription test.
        backend.seedReceipt("receipt-yearly", 2);
        StoreStandIn.payNextPurchase("receipt-yearly");
        tap(go, R.id.btn_premium_subscribe);
        PremiumDoneActivity done = next(go);
        assertTrue(AppPreferences.getInstance().canAccessPremium());
        // 364 days is 364 × 86,400,000 = 31,449,600,000 ms, beyond int range, hence the L suffix;
        // a yearly grant must reach past now plus that, leaving a day's slack.
        assertTrue(backendExpire() > System.currentTimeMillis() + 364L * 86_400_000L);
        await("the expiry shown", () -> ((TextView) done.findViewById(R.id.tv_expired_time)).getText().toString().startsWith("Expired time: "));
        savePng(done, "premium-done");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPaidLifetimeGivesPremiumKeptByTheBackend() {
        MainActivity main = meTab();
        tapRow(main, R.id.rl_me_premium);
        PremiumGoActivity go = next(main);
        await("the plans' prices", () -> ((TextView) go.findViewById(R.id.tv_price_tip)).getText().toString().startsWith("$59.99"));
        // The server's purchase history has answered: a bought product is then registered with it.
        await("the purchase history", () -> go.getSubscription() != null);
        // As the page opens, each plan stands fully above the purchase bar.
        int[] at = new int[2];
        // getLocationInWindow writes x and y into at; only y is used.
        go.findViewById(R.id.rl_purchase).getLocationInWindow(at);
        int barTop = at[1];
        for (int id : new int[]{R.id.ll_month_sub, R.id.ll_year_sub, R.id.btn_premium_lifetime, R.id.btn_premium_lifetime_plus}) {
            View plan = go.findViewById(id);
            plan.getLocationInWindow(at);
            // A plan's bottom is its y plus its height and must not pass the bar's top: with the
            // bar at 1100, a plan at 900 that is 150 tall ends at 1050 and passes.
            assertTrue(plan.isShown() && plan.getHeight() > 0 && at[1] + plan.getHeight() <= barTop);
        }
        // Paid in the store by this run; the backend knows the receipt (the catalogue's Lifetime, plan 4).
        backend.seedReceipt("paid-lifetime", 4);
        StoreStandIn.payNextPurchase("paid-lifetime");
        fingerTap(go.findViewById(R.id.btn_premium_lifetime));
        PremiumDoneActivity done = next(go);
        assertTrue(AppPreferences.getInstance().canAccessPremium());
        // 36,499 days is 3,153,513,600,000 ms, just under a century; the long literal avoids int
        // overflow.
        assertTrue(backendExpire() > System.currentTimeMillis() + 36_499L * 86_400_000L);
        await("the plan shown", () -> ((TextView) done.findViewById(R.id.tv_current_plan)).getText().toString()
                .endsWith(done.getString(R.string.lifetimeUpper)));
    }

    @Test
    public void subscriptionShowsTheServersPlanAndAPlanChangeEndsUnpaid() {
        // The user already holds a yearly plan (a receipt the run seeded, registered before the start).
        signIn("+4470092" + System.nanoTime() % 100000);
        // The receipt is seeded before it is registered, otherwise the backend would refuse it as
        // in the first test.
        backend.seedReceipt("held-yearly", 2);
        PutSubscriptionRequestEntity body = new PutSubscriptionRequestEntity();
        body.setPlatform(2);
        body.setReceipt("held-yearly");
        body.setSubscription(2);
        RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()).createRetrofitService()
                .createPurchase(AppPreferences.getInstance().getToken(), 0, body).blockingFirst();
        long expire = backendExpire();

        MainActivity main = launch();
        // Main loads premium from the server as it starts; its stored expiry must equal the
        // backend's exactly.
        await("premium from the server at Main start", () -> AppPreferences.getInstance().canAccessPremium());
        assertEquals(expire, AppPreferences.getInstance().getPremiumExpireTime());
        // The same tab selection meTab does, repeated here because this test signs in and
        // registers the purchase before launching.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle(500);
        assertEquals("Premium", ((TextView) me(main).requireView().findViewById(R.id.tv_premium_title)).getText().toString());

        tapRow(main, R.id.rl_me_premium);
        PremiumDoneActivity done = next(main);
        // The expected text formats the backend's expiry in the default time zone as yyyy.MM.dd.
        String shown = "Expired time: " + new SimpleDateFormat("yyyy.MM.dd").format(new Date(expire));
        await("the plan shown", () -> ((TextView) done.findViewById(R.id.tv_current_plan)).getText().toString()
                .endsWith(done.getString(R.string.yearly_subscription)));
        assertEquals(shown, ((TextView) done.findViewById(R.id.tv_expired_time)).getText().toString());
        tap(done, R.id.tv_restore_purchase);
        idle(1000);
        // With a plan held, restore leaves the done screen open.
        assertFalse(done.isFinishing());
        savePng(done, "premium-done-held");
        tap(done, R.id.tv_privacy);
        Intent privacy = nextIntent(done);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(AppPreferences.getInstance().getPrivacyUrl(), privacy.getStringExtra("url"));
        // The privacy tap records analytics event 1304.
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> "1304".equals(e.getId())));

        View changePlan = done.findViewById(R.id.btn_change_plan);
        assertEquals(View.VISIBLE, changePlan.getVisibility());
        changePlan.performClick();
        ChangePlanActivity change = next(done);
        // inventory is set once the store's products have loaded; the year row's expiry text
        // starting with Expires shows the held plan was merged in.
        await("the plans", () -> change.inventory != null
                && ((TextView) change.findViewById(R.id.tv_sub_year_expires)).getText().toString().startsWith("Expires "));
        assertEquals("$59.99/year", ((TextView) change.findViewById(R.id.tv_sub_year_price)).getText().toString());
        assertEquals("$299.99", ((TextView) change.findViewById(R.id.tv_item_lifetime_plus_price)).getText().toString());
        // The title bar: back, its word and the title in one row at the top.
        View bar = change.findViewById(R.id.rl_title_bar), back = change.findViewById(R.id.iv_back), title = change.findViewById(R.id.tv_title);
        // The bar must sit at the very top, with back and title laid out and both its direct
        // children.
        assertTrue(bar.isShown() && bar.getTop() == 0 && bar.getHeight() > 0 && back.getWidth() > 0 && title.getWidth() > 0);
        assertEquals(bar, back.getParent());
        assertEquals(bar, title.getParent());
        assertEquals("Change plan", ((TextView) title).getText().toString());
        // The yearly plan just bought through a receipt renews: it reads Subscribed.
        TextView state = change.findViewById(R.id.tv_sub_state_year);
        assertTrue(state.isShown() && state.getWidth() > 0);
        assertEquals("Subscribed", state.getText().toString());
        TextView expires = change.findViewById(R.id.tv_sub_year_expires);
        // The expiry text begins to the right of the state label, so both sit in one row.
        assertTrue(expires.isShown() && expires.getLeft() > state.getRight());
        // The yearly plan is held: its row does nothing. While it renews, Lifetime plus is not sold:
        // the tip to end the subscription first shows, nothing goes to the store, the expiry stays.
        ((View) change.findViewById(R.id.tv_sub_year_price).getParent()).performClick();
        idle(1000);
        // A paid purchase is queued so that, had the screen gone to the store, its token would
        // appear among the owned in-app purchases checked below.
        StoreStandIn.payNextPurchase("lifetime-plus-token");
        ((View) change.findViewById(R.id.tv_item_lifetime_plus_price).getParent()).performClick();
        idle(2000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<Purchase> owned = new ArrayList<>();
        // Queries the billing client directly; the callback fills owned, and the idle lets it run
        // before the check.
        BillingHelper.instance.billingClient.queryPurchasesAsync("inapp", (result, purchases) -> owned.addAll(purchases));
        idle(200);
        assertFalse(owned.stream().anyMatch(p -> "lifetime-plus-token".equals(p.getPurchaseToken())));
        // Clears the queued payment so it cannot answer a later store request.
        StoreStandIn.payNextPurchase(null);
        // The tip's OK opens the store's subscriptions page, where the current one is ended.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextIntent(change);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
        assertFalse(change.isFinishing());
        // The change screen stays open and the backend's expiry is unchanged: nothing was bought.
        assertEquals(expire, backendExpire());
        savePng(change, "change-plan");

        // Lifetime Plus held (another seeded receipt): the screen offers its shipping-address form.
        backend.seedReceipt("held-lifetime-plus", 3);
        body.setReceipt("held-lifetime-plus");
        body.setSubscription(3);
        RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()).createRetrofitService()
                .createPurchase(AppPreferences.getInstance().getToken(), 0, body).blockingFirst();
        // Restore makes the still-open done screen show the newly registered plan, after which the
        // address button appears.
        tap(done, R.id.tv_restore_purchase);
        await("the shipping-address button", () -> done.findViewById(R.id.btn_fill_address).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) done.findViewById(R.id.tv_current_plan)).getText().toString().endsWith(done.getString(R.string.lifetimePlusUpper)));
        savePng(done, "premium-done-lifetime-plus");
        tap(done, R.id.btn_fill_address);
        Intent address = nextIntent(done);
        // The address button opens FillAddressWebActivity with the form's URL as its extra.
        assertEquals(FillAddressWebActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("https://forms.example/f/address", address.getStringExtra("url"));
    }

    @Test
    public void redeemRefusesAWrongCodeAndASeededCodeExtendsTheExpiry() {
        MainActivity main = meTab();
        tapRow(main, R.id.item_redeem);
        RedeemActivity redeem = next(main);

        // Comparing the toast count before and after shows an empty code sends nothing and shows
        // nothing.
        int toasts = ShadowToast.shownToastCount();
        tap(redeem, R.id.btn_redeem);
        idle(1000);
        assertEquals("an empty code sends nothing", toasts, ShadowToast.shownToastCount());

        ((EditText) redeem.findViewById(R.id.et_redeem_code)).setText("WRONG-CODE");
        tap(redeem, R.id.btn_redeem);
        // An unknown code is refused by the backend, whose error toast starts with 400.
        await("the error", () -> toastText() != null && toastText().startsWith("400"));
        assertFalse(AppPreferences.getInstance().canAccessPremium());

        // The code is seeded with 30; the check below allows a day's slack, requiring more than 29
        // days ahead.
        backend.seedRedeemCode("GIFT-30", 30);
        ((EditText) redeem.findViewById(R.id.et_redeem_code)).setText("GIFT-30");
        tap(redeem, R.id.btn_redeem);
        await("premium", () -> AppPreferences.getInstance().canAccessPremium());
        assertEquals(redeem.getString(R.string.redeem_success), toastText());
        assertTrue(AppPreferences.getInstance().getPremiumExpireTime() > System.currentTimeMillis() + 29L * 86_400_000L);
        savePng(redeem, "redeem");
        // A refused code after the redeemed one shows its error, not the earlier success.
        ((EditText) redeem.findViewById(R.id.et_redeem_code)).setText("GIFT-30");
        // Redeeming the same code again is refused.
        tap(redeem, R.id.btn_redeem);
        await("the error", () -> toastText() != null && toastText().startsWith("400"));
        idle(500);
        // Checked again after more idle time, so a late success toast would have replaced the
        // error and failed this.
        assertTrue(toastText().startsWith("400"));
        idle(500);
        // The Me row's title has switched to Premium after the redeem.
        assertEquals("Premium", ((TextView) me(main).requireView().findViewById(R.id.tv_premium_title)).getText().toString());
    }

    @Test
    public void reminderIsCreatedOnceThenUpdatedAndShownOnReopening() {
        MainActivity main = meTab();
        tapRow(main, R.id.item_reminder);
        ReminderActivity reminder = next(main);
        idle(1000);
        // Switching on creates the reminder on the backend: exactly one row, enabled.
        tap(reminder, R.id.switch_reminder);
        await("the reminder created", () -> backend.rows("reminders", null).size() == 1
                && backend.rows("reminders", null).get(0).get("Enable").getAsBoolean());
        // The server's answer has reached the screen: later saves update that reminder.
        await("the reminder's id known", () -> (int) ReflectionHelpers.getField(reminder, "reminderId") != -1);
        // The time: 12:30 picked, OK.
        tap(reminder, R.id.rl_time);
        TimePicker picker = reminder.findViewById(R.id.time_picker);
        picker.setHour(12);
        picker.setMinute(30);
        tap(reminder, R.id.tv_ok);
        // 12:30 is shown in 12-hour form as 12:30 PM.
        assertEquals("12:30 PM", ((TextView) reminder.findViewById(R.id.tv_select_time)).getText().toString());
        savePng(reminder, "reminder");

        tap(reminder, R.id.rl_repeat);
        ReminderRepeatActivity repeat = next(reminder);
        // Day 7 is toggled off, leaving days 1 to 6.
        tap(repeat, R.id.rl_day_7);
        repeat.onBackPressed();
        // receiveResult hands the repeat screen's result code and intent to the reminder screen as
        // its activity result.
        shadowOf(reminder).receiveResult(repeat.getIntent(), shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        await("the reminder updated", () -> "1,2,3,4,5,6".equals(backend.rows("reminders", null).get(0).get("DaysOfTheWeek").getAsString()));
        // Still one row: the day change updated the reminder instead of creating another.
        assertEquals(1, backend.rows("reminders", null).size());

        tapRow(main, R.id.item_reminder);
        ReminderActivity reopened = next(main);
        await("the saved reminder", () -> ((Switch) reopened.findViewById(R.id.switch_reminder)).isChecked());
        // The expected day text is built by the same toWeekDaysText helper the app uses.
        assertEquals(WeekDaysTextKt.toWeekDaysText("1,2,3,4,5,6"),
                ((TextView) reopened.findViewById(R.id.tv_day_select)).getText().toString());
        assertEquals("12:30 PM", ((TextView) reopened.findViewById(R.id.tv_select_time)).getText().toString());
        assertEquals(30, ((TimePicker) reopened.findViewById(R.id.time_picker)).getMinute());

        // Sunday, removed before, is shown unchecked and can be added back; the time stays 12:30.
        tap(reopened, R.id.rl_repeat);
        ReminderRepeatActivity again = next(reopened);
        // Day 7 unchecked and day 1 checked: the saved days were restored into the repeat screen.
        assertEquals(View.GONE, again.findViewById(R.id.iv_check_7).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_check_1).getVisibility());
        tap(again, R.id.rl_day_7);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_check_7).getVisibility());
        savePng(again, "reminder-repeat");
        again.onBackPressed();
        shadowOf(reopened).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        await("the day added back", () -> "1,2,3,4,5,6,7".equals(backend.rows("reminders", null).get(0).get("DaysOfTheWeek").getAsString()));
        // The stored time is local 12:30 converted to UTC, as reminderTime builds it, and survived
        // the day change.
        assertEquals(reminderTime(12, 30), backend.rows("reminders", null).get(0).get("Time").getAsString());

        // 00:15, then the switch off: reopened, it reads "12:15 AM" and shows no time settings.
        tap(reopened, R.id.rl_time);
        TimePicker midnight = reopened.findViewById(R.id.time_picker);
        // Hour 0 is the edge case of 12-hour display.
        midnight.setHour(0);
        midnight.setMinute(15);
        tap(reopened, R.id.tv_ok);
        await("00:15 kept", () -> reminderTime(0, 15).equals(backend.rows("reminders", null).get(0).get("Time").getAsString()));
        tap(reopened, R.id.switch_reminder);
        await("the reminder off", () -> !backend.rows("reminders", null).get(0).get("Enable").getAsBoolean());
        tapRow(main, R.id.item_reminder);
        ReminderActivity off = next(main);
        // Hour 0 shows as 12 in 12-hour form, so 00:15 reads 12:15 AM.
        await("12:15 AM", () -> "12:15 AM".equals(((TextView) off.findViewById(R.id.tv_select_time)).getText().toString()));
        // With the switch off the time settings group is not shown.
        assertFalse(off.findViewById(R.id.ll_time_setting).isShown());
    }

    @Test
    public void aNewPushTokenIsCreatedOnTheServerThenUpdated() {
        signIn("+4470093" + System.nanoTime() % 100000);
        launch();
        idle(2000);
        // The push service's part: it hands the service a new token, later another.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("push-token-1");
        // The first token creates one notify_tokens row.
        await("the token created", () -> backend.rows("notify_tokens", null).size() == 1);
        service.onNewToken("push-token-2");
        await("the token updated", () -> "push-token-2".equals(backend.rows("notify_tokens", null).get(0).get("Token").getAsString()));
        // The second token updated that row's Token instead of adding a row.
        assertEquals(1, backend.rows("notify_tokens", null).size());
    }

    @Test
    public void aSupportTicketWithTextAndEmailIsKeptAndListedAndAnEmptyOneIsRefused() throws Exception {
        MainActivity main = meTab();
        ContactUsActivity contact = contactUs(main);
        ((EditText) contact.findViewById(R.id.et_email)).setText("user-at-example");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A malformed address is refused by toast before any message dialog opens; the shown
        // dialog count stays the same.
        tap(contact, R.id.btn_contact_us);
        assertEquals(contact.getString(R.string.contact_us_email_invalid), toastText());
        assertEquals("no ticket without an address", dialogs, ShadowDialog.getShownDialogs().size());
        ((EditText) contact.findViewById(R.id.et_email)).setText("user@example.com");
        // Counts the tickets the Support provider already knows, so the check holds whatever
        // earlier tests created.
        int before = Support.INSTANCE.provider().requestProvider().getRequests().size();

        tap(contact, R.id.btn_contact_us);
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the message dialog with nothing typed sends no ticket.
        empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        assertEquals("an empty message is not sent", before, Support.INSTANCE.provider().requestProvider().getRequests().size());

        tap(contact, R.id.btn_contact_us);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(message).getView()).setText("The headband does not pair");
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        List<Request> requests = Support.INSTANCE.provider().requestProvider().getRequests();
        assertEquals(before + 1, requests.size());
        // The newest ticket carries the message as its subject and the address in angle brackets
        // in its description.
        Request ticket = requests.get(requests.size() - 1);
        assertEquals("The headband does not pair", ticket.getSubject());
        assertTrue(ticket.getDescription(), ticket.getDescription().contains("<user@example.com>"));
        // The address used is kept in preferences.
        assertEquals("user@example.com", AppPreferences.getInstance().getContactUsEmail());

        // "My requests" (event 4202) lists the tickets and clears the unread mark.
        tap(contact, R.id.rl_tickets);
        AlertDialog tickets = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tickets.getListView().getAdapter().getItem(0).toString().startsWith("The headband does not pair"));
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> "4202".equals(e.getId())));
        // tv_msg_count hidden means the unread mark was cleared.
        assertEquals(View.GONE, contact.findViewById(R.id.tv_msg_count).getVisibility());

        // The next Main start keeps the tickets in the database (ZendeskSync).
        launch();
        idle(1000);
        assertTrue(new ZendeskRequestDao(RuntimeEnvironment.getApplication()).requestDao.queryForAll().stream()
                .anyMatch(r -> "The headband does not pair".equals(r.getSubject())));
    }

    @Test
    public void aSecondAccountsMyRequestsListNotTheFirstAccountsTickets() {
        // meTab signs in a new account on each call, so the second call below is a different user
        // on the same install.
        ContactUsActivity first = contactUs(meTab());
        ((EditText) first.findViewById(R.id.et_email)).setText("first@example.com");
        tap(first, R.id.btn_contact_us);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(message).getView()).setText("Ticket of the first account");
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);

        // Another account signs in on the same install and opens My requests with its own address.
        ContactUsActivity second = contactUs(meTab());
        ((EditText) second.findViewById(R.id.et_email)).setText("second@example.com");
        tap(second, R.id.rl_tickets);
        AlertDialog tickets = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tickets.isShowing());
        android.widget.ListAdapter rows = tickets.getListView() == null ? null : tickets.getListView().getAdapter();
        // A dialog with no list, or an empty one, passes; any row present must not be the first
        // account's ticket.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            assertFalse(rows.getItem(i).toString().startsWith("Ticket of the first account"));
        }
    }
}
