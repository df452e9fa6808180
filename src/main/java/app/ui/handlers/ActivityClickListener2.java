/*
 * Routes one View click to one of many screen actions: the constructor stores a target object and
 * an integer kind, and onClick switches on kind, casts target to the type that branch expects and
 * runs that screen's action. Kinds 0 to 28 each have their own branch, and every other value falls
 * to the MeditationExitView handler. The target must therefore be an instance of the type its kind
 * expects, or the cast throws ClassCastException on the first click. Most branches finish the
 * screen, start another activity with intent extras, or restyle views found through the target's
 * cached-view lookup, often after logging an analytics event.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.bootstrap.DeviceType;
import app.bootstrap.ShareImageHelper;
import app.journey.ForYouFragment;
import app.journey.OverviewDetailFragment;
import app.journey.StatisticsFragment;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.presenter.EmailRegisterLoginPresenter;
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity;
import cn.allenex.flowtime.ui.activity.ChartHrvActivity;
import cn.allenex.flowtime.ui.activity.ChartRRActivity;
import cn.allenex.flowtime.ui.activity.ContactUsActivity;
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity;
import cn.allenex.flowtime.ui.activity.DataManagerActivity;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DeviceTurnOnActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryActivity;
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity;
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity;
import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailHRActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailHRVActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity;
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity;
import cn.allenex.flowtime.ui.activity.StatisticsActivity;
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity;
import cn.allenex.flowtime.ui.activity.UserDetailBornActivity;
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity;
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity;
import cn.allenex.flowtime.ui.activity.UserDetailNameActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtime.ui.view.CommonButton;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;
import cn.allenex.flowtime.ui.view.MeditationExitView;
import cn.allenex.flowtimezh.R;

import app.bootstrap.DateFormatUtils;
import utils.AppInfoUtils;
import analytics.Analytics;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Click listener shared by many screens; the kind selects which screen's handler runs.
 */
public final class ActivityClickListener2 implements View.OnClickListener {
    /**
     * Object that the branch for kind casts and acts on; its runtime type must match the kind,
     * e.g. kind 3 needs a ContactUsActivity and kind 25 a ForYouFragment.
     */
    public final Object target;
    /**
     * Picks the branch in onClick; it is fixed at construction, so one instance performs the same
     * action on every click.
     */
    public final int kind;

    /**
     * Nothing here checks that kind and target agree; a mismatch only surfaces as a
     * ClassCastException when the view is clicked.
     */
    public ActivityClickListener2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Each case does its own cast, so only the branch that actually runs needs target to be of
        // its type.
        switch (kind) {
            // Kinds 0, 2, 9, 11, 13, 15, 19, 21, 23 and 24 do nothing but call finish() on their
            // activity.
            case 0: {
                // ChartCoherenceActivity — finish()
                ChartCoherenceActivity self = (ChartCoherenceActivity) target;
                self.finish();
                break;
            }

            case 1: {
                // ChartHrvActivity — share report
                ChartHrvActivity self = (ChartHrvActivity) target;
                // The event is logged before any view is inflated, so it is recorded even if a
                // later step throws.
                Analytics.logEvent(self, "2201", "\u5fc3\u7387\u62a5\u8868\u754c\u9762 \u5206\u4eab");
                // Inflating with a null parent gives a detached view whose root layout params from
                // the XML are not applied; it goes to ShareImageHelper instead of into the screen.
                View shareHeadView = LayoutInflater.from(self)
                        .inflate(R.layout.layout_share_head_view, null);
                TextView tvTime = shareHeadView.findViewById(R.id.tv_time);
                // The header date is built from the activity's recordId through DateFormatUtils.
                tvTime.setText(DateFormatUtils.formatDate(self, self.recordId));
                TextView tvUserName = shareHeadView.findViewById(R.id.tv_user_name);
                // Appends a possessive suffix, so a stored name X becomes X's; a null name turns
                // into the text null's through string concatenation.
                tvUserName.setText(AppPreferences.getInstance().getSocialUserName() + "'s");
                View shareBottomView = LayoutInflater.from(self)
                        .inflate(R.layout.layout_product_share_view, null);
                // The helper receives the activity, the scroll view holding the report, then the
                // detached header and footer, in that order.
                ShareImageHelper.shareScreenshot(
                        self,
                        (NestedScrollView) self.findCachedViewById(R.id.scroll_view),
                        shareHeadView,
                        shareBottomView
                );
                break;
            }

            case 2: {
                // ChartRRActivity — finish()
                ChartRRActivity self = (ChartRRActivity) target;
                self.finish();
                break;
            }

            case 3: {
                // ContactUsActivity — contact us flow
                ContactUsActivity self = (ContactUsActivity) target;
                Analytics.logEvent(self, "4201", "ContactUs\u754c\u9762 \u8054\u7cfb\u6211\u4eec");
                // The flag is read at click time: when true showRequestActivity runs, otherwise
                // only the invalid-email toast appears and nothing else changes.
                if (self.noEmailChecked) {
                    self.showRequestActivity();
                } else {
                    Analytics.showToast(
                            self,
                            self.getString(R.string.contact_us_email_invalid)
                    );
                }
                break;
            }

            case 4: {
                // DailyGoalSettingsActivity — open "Make meditation daily habit" web intent
                DailyGoalSettingsActivity self = (DailyGoalSettingsActivity) target;
                Analytics.logEvent(self, "4105", "\u76ee\u6807\u8bbe\u7f6e\u754c\u9762 \u76ee\u6807\u8bbe\u7f6e\u94fe\u63a5");
                // The web screen's title comes from a string resource; the page URL is added as a
                // separate extra below.
                Intent intent = new Intent(self, WebActivity.class)
                        .putExtra("webTitle", self.getString(R.string.goal_setting_learn_more));
                AppPreferences preferences = AppPreferences.getInstance();
                String url;
                // Reads the URL while holding the AppPreferences singleton's monitor, so the read
                // cannot interleave with other code that synchronizes on the same instance; the
                // built-in default URL is used when the key make_meditation_daily_habit is
                // missing.
                synchronized (preferences) {
                    url = preferences.getPreferences()
                            .getString("make_meditation_daily_habit",
                                    "https://help.example/make-meditation-a-daily-habit");
                }
                intent.putExtra("url", url);
                self.startActivity(intent);
                break;
            }

            case 5: {
                // DataManagerActivity — request storage permissions for the data export help link
                DataManagerActivity self = (DataManagerActivity) target;
                Analytics.logEvent(self, "5701", "\u6570\u636e\u5bfc\u51fa\u5f15\u5bfc\u94fe\u63a5");
                // Both external-storage permissions are requested together as one list.
                String[] perms = (new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                });
                // The activity is cast to FragmentActivity for the permission builder, and the
                // result of the request goes to a DataExportPermissionHandler bound to this
                // activity.
                new app.permission.PermissionBuilder(
                        (FragmentActivity) self,
                        kotlin.collections.ArraysKt.toList(perms)
                )
                        .request(new DataExportPermissionHandler(self));
                break;
            }

            case 6: {
                // DeviceCardConnectActivity — open DeviceInfoActivity with HEADBAND
                DeviceCardConnectActivity self = (DeviceCardConnectActivity) target;
                // DeviceInfoActivity gets the device type as the string extra deviceType with the
                // value Headband.
                Intent infoIntent = new Intent(self, DeviceInfoActivity.class);
                infoIntent.putExtra("deviceType", "Headband");
                self.startActivity(infoIntent);
                break;
            }

            case 7: {
                // DeviceCushionIntroduceActivity — connect device
                DeviceCushionIntroduceActivity self = (DeviceCushionIntroduceActivity) target;
                Analytics.logEvent(self, "4401", "\u8bbe\u5907\u4ecb\u7ecd\u754c\u9762 \u8fde\u63a5\u8bbe\u5907");
                // Runs after the analytics event, so the event is logged even if opening the page
                // fails.
                self.openPermissionPage();
                break;
            }

            case 8: {
                // DeviceIntroduceActivity
                DeviceIntroduceActivity self = (DeviceIntroduceActivity) target;
                // Only delegates to the activity; unlike kind 7, no analytics event is logged.
                self.openSalesWebsite();
                break;
            }

            case 9: {
                // DeviceTurnOnActivity — finish()
                DeviceTurnOnActivity self = (DeviceTurnOnActivity) target;
                self.finish();
                break;
            }

            case 10: {
                // MeditationBaseActivity — open help center
                MeditationBaseActivity self = (MeditationBaseActivity) target;
                String url;
                String title;
                // Picks the guide by device type: HEADBAND uses the remote headband wearing guide
                // and every other type the cushion sitting guide, while the help-center title is
                // the same in both branches.
                if (self.deviceType == DeviceType.HEADBAND) {
                    url = AppPreferences.getInstance().getRemoteHeadbandWearingGuide();
                    title = self.getString(R.string.web_title_help_center);
                } else {
                    url = AppPreferences.getInstance().getRemoteCushionSittingGuide();
                    title = self.getString(R.string.web_title_help_center);
                }
                AppInfoUtils.openWebPage(
                        self,
                        url,
                        title
                );
                // Independent of the page opening above: onHeadbandConnected runs on this click
                // whenever canAutoStart is false, whatever the device type.
                if (!self.canAutoStart) {
                    self.onHeadbandConnected();
                }
                break;
            }

            case 11: {
                // MeditationTagDiaryActivity — finish()
                MeditationTagDiaryActivity self = (MeditationTagDiaryActivity) target;
                self.finish();
                break;
            }

            case 12: {
                // PhoneOrEmailLoginRegisterActivity — validate the e-mail input and log in
                PhoneOrEmailLoginRegisterActivity self = (PhoneOrEmailLoginRegisterActivity) target;
                // The text is taken exactly as typed, with no trimming, so leading or trailing
                // spaces make the pattern below fail.
                String phoneOrEmail = ((EditText) self.findCachedViewById(R.id.et_input))
                        .getText()
                        .toString();
                String input = phoneOrEmail;
                if (Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}").matcher(input).matches()) {
                    // On a valid address the loading state is shown and the error tip hidden
                    // before the request starts; INVISIBLE keeps the tip's space in the layout so
                    // the screen does not shift.
                    self.showLoading2();
                    self.findCachedViewById(R.id.tv_error_tip).setVisibility(View.INVISIBLE);
                    EmailRegisterLoginPresenter emailPresenter = self.emailPresenter;
                    // The request is sent only when the presenter field is set, with the raw input
                    // and null as its two arguments.
                    if (emailPresenter != null) {
                        emailPresenter.emailRegisterLogin(phoneOrEmail, null);
                    }
                } else {
                    // On an invalid address setGetCodeEnabled runs, and the error tip is given the
                    // email-format message and made visible.
                    self.setGetCodeEnabled();
                    TextView errorTip = (TextView) self.findCachedViewById(R.id.tv_error_tip);
                    errorTip.setText(self.getString(R.string.login_email_address_error));
                    self.findCachedViewById(R.id.tv_error_tip).setVisibility(View.VISIBLE);
                }
                break;
            }

            case 13: {
                // PremiumDoneActivity — finish()
                PremiumDoneActivity self = (PremiumDoneActivity) target;
                self.finish();
                break;
            }

            case 14: {
                // ReminderActivity — hide time picker
                ReminderActivity self = (ReminderActivity) target;
                // GONE removes the picker from layout as well as hiding it.
                self.findViewCached(R.id.rl_time_picker).setVisibility(View.GONE);
                break;
            }

            case 15: {
                // ReportDetailHRActivity — finish()
                ReportDetailHRActivity self = (ReportDetailHRActivity) target;
                self.finish();
                break;
            }

            case 16: {
                // ReportDetailHRVActivity — share report
                ReportDetailHRVActivity self = (ReportDetailHRVActivity) target;
                self.shareReport();
                break;
            }

            case 17: {
                // ReportDetailPressureActivity — share report and hide tip
                ReportDetailPressureActivity self = (ReportDetailPressureActivity) target;
                // Shares first, then hides the share tip.
                self.shareReport();
                self.hideShareTip();
                break;
            }

            case 18: {
                // SensorContactCheckActivity — contact us, go to ContactUsActivity
                SensorContactCheckActivity self = (SensorContactCheckActivity) target;
                Analytics.logEvent(self, "5602", "Contact Us");
                // The container is hidden before ContactUsActivity starts; this screen is not
                // finished, so it stays below the new one.
                self.findViewCached(R.id.rl_contact_us_container).setVisibility(View.GONE);
                self.startActivity(new Intent(self, ContactUsActivity.class));
                break;
            }

            case 19: {
                // StatisticsActivity — finish()
                StatisticsActivity self = (StatisticsActivity) target;
                self.finish();
                break;
            }

            case 20: {
                // UnguidePreSettingsActivity — save and close
                UnguidePreSettingsActivity self = (UnguidePreSettingsActivity) target;
                // Settings are saved before finish(), so they are written even though the screen
                // closes right after.
                self.saveSettings();
                self.finish();
                break;
            }

            case 21: {
                // UserDetailBornActivity — finish()
                UserDetailBornActivity self = (UserDetailBornActivity) target;
                self.finish();
                break;
            }

            case 22: {
                // UserDetailGenderActivity — select female gender
                UserDetailGenderActivity self = (UserDetailGenderActivity) target;
                Analytics.logEvent(self, "4602", "\u51a5\u60f3\u95ee\u5377\u6027\u522b\u754c\u9762 \u5973");
                // Runs before the female styling below, so if it touches these views, the settings
                // that follow are the ones left in place.
                self.updateGenderSelection();
                LinearLayout llGenderFemale = (LinearLayout) self.findCachedViewById(R.id.ll_gender_female);
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(self, R.drawable.shape_user_info_select_bg_check);
                llGenderFemale.setBackground(drawable);
                ImageView ivGenderFemale = (ImageView) self.findCachedViewById(R.id.iv_gender_female);
                // getThemeColor takes two color resources, and the activity decides which of them
                // applies.
                int enabledColor = self.getThemeColor(R.color.light_btn_text_light, R.color.light_btn_text_dark);
                ivGenderFemale.setImageTintList(ColorStateList.valueOf(enabledColor));
                TextView tvGenderFemale = (TextView) self.findCachedViewById(R.id.tv_gender_female);
                // Both arguments name the same resource, so the label gets that color whichever
                // one getThemeColor picks.
                int txtColor = self.getThemeColor(R.color.common_primary_white, R.color.common_primary_white);
                tvGenderFemale.setTextColor(txtColor);
                CommonButton btnGenderNext = (CommonButton) self.findCachedViewById(R.id.btn_gender_next);
                Drawable btnBlue = androidx.core.content.ContextCompat.getDrawable(self, R.drawable.shape_corner_btn_bg_blue);
                btnGenderNext.setBackground(btnBlue);
                // The choice is stored as f before the Next button is enabled, so the button only
                // becomes usable once a gender is set.
                self.gender = "f";
                ((CommonButton) self.findCachedViewById(R.id.btn_gender_next)).setBtnEnable(true);
                break;
            }

            case 23: {
                // UserDetailHowOftenMedActivity — finish()
                UserDetailHowOftenMedActivity self = (UserDetailHowOftenMedActivity) target;
                self.finish();
                break;
            }

            case 24: {
                // UserDetailNameActivity — finish()
                UserDetailNameActivity self = (UserDetailNameActivity) target;
                self.finish();
                break;
            }

            case 25: {
                // ForYouFragment — contact us
                ForYouFragment self = (ForYouFragment) target;
                // The host activity is used as a Context to start ContactUsActivity.
                Context activity = self.getActivity();
                activity.startActivity(new Intent(self.getActivity(), ContactUsActivity.class));
                break;
            }

            case 26: {
                // OverviewDetailFragment — open statistics for the record
                OverviewDetailFragment self = (OverviewDetailFragment) target;
                // requireActivity() throws IllegalStateException when the fragment is not
                // attached, instead of handing on null.
                FragmentActivity fragmentActivity = self.requireActivity();
                Analytics.logEvent(fragmentActivity, "1903", "\u8bfe\u7a0b\u8be6\u60c5\u62a5\u8868\u754c\u9762 statistics\u8be6\u60c5");
                // The fragment's recordId goes into the recordId extra, and the fragment starts
                // the statistics screen itself.
                Intent intent = new Intent(self.requireActivity(), StatisticsActivity.class)
                        .putExtra("recordId", self.recordId);
                self.startActivity(intent);
                break;
            }

            case 27: {
                // StatisticsFragment — journey / statistics tab selection
                StatisticsFragment self = (StatisticsFragment) target;
                FragmentActivity fragmentActivity = self.getActivity();
                // Fails fast with NullPointerException when the fragment has no activity, before
                // logging or touching any view.
                Objects.requireNonNull(fragmentActivity);
                Analytics.logEvent(fragmentActivity, "4005", "Statistics Statistics\u9009\u62e9\u5668");
                TextView tvTitleJourney = (TextView) self.findCachedView(R.id.tv_title_journey);
                // Marks Statistics as selected: it gets 19sp and bold, Journey 16sp and normal;
                // style 0 is Typeface.NORMAL and 1 is Typeface.BOLD, and setTextSize with a bare
                // float uses sp.
                tvTitleJourney.setTextSize(16.0F);
                TextView tvTitleStatistics = (TextView) self.findCachedView(R.id.tv_title_statistics);
                tvTitleStatistics.setTextSize(19.0F);
                TextView tvTitleJourney2 = (TextView) self.findCachedView(R.id.tv_title_journey);
                tvTitleJourney2.setTypeface(null, 0);
                TextView tvTitleStatistics2 = (TextView) self.findCachedView(R.id.tv_title_statistics);
                tvTitleStatistics2.setTypeface(null, 1);
                ViewPager viewPager = (ViewPager) self.findCachedView(R.id.view_pager);
                // Switches the pager to page 1 after both titles are restyled.
                viewPager.setCurrentItem(1);
                break;
            }

            case 28: {
                // MeditationEmotionView click
                MeditationEmotionView.handleClick((MeditationEmotionView) target, view);
                break;
            }

            default: {
                // MeditationExitView click
                MeditationExitView.handleGoBack((MeditationExitView) target, view);
                break;
            }
        }
    }
}
