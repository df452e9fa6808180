/*
 * Routes clicks from many screens through one View.OnClickListener: the constructor stores a
 * target object and a caseIndex, and onClick switches on caseIndex, casts target to the type that
 * case expects and runs that screen's action. Most cases finish the screen, open another activity
 * or call one method on the target. A few build a share image, validate a phone number, send a
 * WeChat authorization request or submit a redeem code over the network. Both fields are final, so
 * each listener stays bound to one action for its whole life.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import analytics.Analytics;
import app.bootstrap.ShareImageHelper;
import app.observer.RedeemCodeObserver;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.database.UserDao;
import cn.allenex.flowtime.database.model.UserModel;
import cn.allenex.flowtime.mvp.RetrofitHelper;
import cn.allenex.flowtime.mvp.RetrofitService;
import cn.allenex.flowtime.mvp.model.RedeemCodeRequestBody;
import cn.allenex.flowtime.mvp.presenter.PhoneBindPresenter;
import cn.allenex.flowtime.mvp.presenter.RedeemCodePresenter;
import cn.allenex.flowtime.ui.activity.ChartAttentionActivity;
import cn.allenex.flowtime.ui.activity.ChartHrActivity;
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity;
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity;
import cn.allenex.flowtime.ui.activity.ContactUsActivity;
import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCanNotConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionTurnOnActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity;
import cn.allenex.flowtime.ui.activity.BaseDevicePermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.HasFlowtimeSelectActivity;
import cn.allenex.flowtime.ui.activity.LoginActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity;
import cn.allenex.flowtime.ui.activity.PhoneBindActivity;
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity;
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity;
import cn.allenex.flowtime.ui.activity.PremiumGoActivity;
import cn.allenex.flowtime.ui.activity.RedeemActivity;
import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailBrainwaveOldActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailHRVActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailHrOldActivity;
import cn.allenex.flowtime.ui.activity.ReportDetailRelaxationAndAttentionActivity;
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity;
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import app.bootstrap.DateFormatUtils;

/** Shared click listener; caseIndex selects which screen action to run on target. */
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch: values 0 to 28 have their own case, and any other value, negative
     * ones included, falls to the default branch.
     */
    public final int caseIndex;
    /**
     * Its runtime type must match what the chosen case casts it to; a mismatch is not caught when
     * the listener is built but throws ClassCastException when the view is clicked.
     */
    public final Object target;

    public ActivityClickListener(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Each case returns at its end, so no case falls through into the next one.
        switch (caseIndex) {
            case 0: {
                // A null target passes the cast, so every case relies on checkNotNullParameter
                // right after the cast to fail before the target is used.
                Activity activity = (BaseDevicePermissionActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Cases 0, 2, 4, 5, 6, 7, 10, 17, 19, 21, 27 and the default branch all end this
                // way: the target activity is finished and the screen beneath it in the back stack
                // shows again.
                activity.finish();
                return;
            }
            case 1: {
                ChartAttentionActivity activity = (ChartAttentionActivity) target;
                int defaultValue = ChartAttentionActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The analytics event is logged before the share image is built, so it is recorded
                // even if the share step later throws.
                Analytics.logEvent(activity, "2201", "心率报表界面 分享");
                // The header is inflated with a null parent, so it is a detached view used only
                // for the share image. Its time comes from the activity's recordId, and its name
                // line appends "'s" to the stored social user name, so a stored name X shows as
                // X's.
                View headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null);
                ((TextView) headView.findViewById(R.id.tv_time)).setText(DateFormatUtils.formatDate(activity, activity.recordId));
                ((TextView) headView.findViewById(R.id.tv_user_name))
                        .setText(Intrinsics.stringPlus(AppPreferences.getInstance().getSocialUserName(), "'s"));
                View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null);
                // The scroll view comes from the activity's view cache. Unlike cases 24 and 26,
                // this case changes no background colour around the share call.
                ShareImageHelper.shareScrollView(activity, (NestedScrollView) activity.findCachedViewById(R.id.scroll_view), headView, footerView);
                return;
            }
            case 2: {
                Activity activity = (ChartHrActivity) target;
                int defaultValue = ChartHrActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 3: {
                ChartMeditationTimeActivity activity = (ChartMeditationTimeActivity) target;
                int defaultValue = ChartMeditationTimeActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // This case uses the same share flow as case 1, including the same event id and
                // label, but the target is ChartMeditationTimeActivity and its recordId fills the
                // header time.
                Analytics.logEvent(activity, "2201", "心率报表界面 分享");
                View headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null);
                ((TextView) headView.findViewById(R.id.tv_time)).setText(DateFormatUtils.formatDate(activity, activity.recordId));
                ((TextView) headView.findViewById(R.id.tv_user_name))
                        .setText(Intrinsics.stringPlus(AppPreferences.getInstance().getSocialUserName(), "'s"));
                View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null);
                ShareImageHelper.shareScrollView(activity, (NestedScrollView) activity.findCachedViewById(R.id.scroll_view), headView, footerView);
                return;
            }
            case 4: {
                Activity activity = (ChartRelaxationActivity) target;
                int defaultInt = ChartRelaxationActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 5: {
                Activity activity = (ContactUsActivity) target;
                int defaultInt = ContactUsActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 6: {
                Activity activity = (DeviceActivity) target;
                int initialCode = DeviceActivity.INITIAL_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 7: {
                Activity activity = (DeviceCanNotConnectActivity) target;
                int initialCode = DeviceCanNotConnectActivity.INITIAL_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 8: {
                Context context = (DeviceCardConnectActivity) target;
                int defaultCode = DeviceCardConnectActivity.defaultCode;
                Intrinsics.checkNotNullParameter(context, "this$0");
                // Opens DeviceInfoActivity with the extra deviceType set to "Cushion". Nothing
                // finishes the current screen, so it stays underneath.
                Intent intent = new Intent(context, DeviceInfoActivity.class);
                intent.putExtra("deviceType", "Cushion");
                context.startActivity(intent);
                return;
            }
            case 9: {
                DeviceCushionIntroduceActivity activity = (DeviceCushionIntroduceActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.openSalesStore();
                return;
            }
            case 10: {
                Activity activity = (DeviceCushionTurnOnActivity) target;
                int initialCode = DeviceCushionTurnOnActivity.initialCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 11: {
                DeviceIntroduceActivity activity = (DeviceIntroduceActivity) target;
                int defaultValue = DeviceIntroduceActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The event is logged first and openStore runs after it, so every tap is counted.
                Analytics.logEvent(activity, "4402", "设备介绍界面 进入商城");
                activity.openStore();
                return;
            }
            case 12: {
                DeviceSelectActivity activity = (DeviceSelectActivity) target;
                int initialCode = DeviceSelectActivity.initialCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.returnToMain();
                return;
            }
            case 13: {
                HasFlowtimeSelectActivity activity = (HasFlowtimeSelectActivity) target;
                int defaultValue = HasFlowtimeSelectActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "4302", "有无设备界面 无设备");
                // Marks the user as having no device by setting deviceStatus to 0 and then saves
                // the model. Each step is skipped if its object is null, but toNextPage runs in
                // every case.
                UserModel userModel = activity.userModel;
                if (userModel != null) {
                    userModel.setDeviceStatus(0);
                }

                UserDao userDao = activity.userDao;
                if (userDao != null) {
                    userDao.save(activity.userModel);
                }

                activity.toNextPage();
                return;
            }
            case 14: {
                LoginActivity activity = (LoginActivity) target;
                int defaultFlag = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The checkbox gates login. When it is unchecked, only showPrivacyDialogIfNeeded
                // is called and no request is sent. When it is checked, the event is logged and
                // the auth request is built.
                if (!((CheckBox) activity.getCachedView(cn.allenex.flowtimezh.R.id.checkbox)).isChecked()) {
                    activity.showPrivacyDialogIfNeeded();
                } else {
                    Analytics.logEvent(activity, "104", "登录 WeChat登录");
                    com.tencent.mm.opensdk.modelmsg.SendAuth.Req request = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
                    // The request asks for the snsapi_userinfo scope, and the fixed state string
                    // travels with it.
                    request.scope = "snsapi_userinfo";
                    request.state = "wechat_sdk_微信登录";
                    Application application = Application.instance;
                    // Application.instance must be set by now, because checkNotNull throws if it
                    // is null. A null wxApi, by contrast, only skips the send.
                    Intrinsics.checkNotNull(application);
                    com.tencent.mm.opensdk.openapi.IWXAPI wxApi = application.wxApi;
                    if (wxApi != null) {
                        wxApi.sendReq(request);
                    }

                    // After sending the auth request, the app is unregistered from WeChat again.
                    Application currentApplication = Application.instance;
                    Intrinsics.checkNotNull(currentApplication);
                    com.tencent.mm.opensdk.openapi.IWXAPI registeredApi = currentApplication.wxApi;
                    if (registeredApi != null) {
                        registeredApi.unregisterApp();
                    }
                }
                return;
            }
            case 15: {
                // Here the target is the dialog itself, not an activity, and the click only
                // dismisses it.
                Dialog dialog = (AlertDialog) target;
                int defaultFlag = LoginActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
            case 16: {
                MeditationBaseActivity activity = (MeditationBaseActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The flag is cleared before hideSensorPanel is called, so that method already
                // sees the panel as not ready.
                activity.sensorPanelReady = false;
                activity.hideSensorPanel();
                return;
            }
            case 17: {
                Activity activity = (MeditationTagDiaryCheckActivity) target;
                int defaultValue = MeditationTagDiaryCheckActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 18: {
                PhoneBindActivity activity = (PhoneBindActivity) target;
                int defaultValue = PhoneBindActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The raw field text is validated without trimming, so a leading or trailing space
                // makes it fail the pattern.
                String text = ((EditText) activity.getCachedView(R.id.et_input)).getText().toString();
                Intrinsics.checkNotNullParameter(text, "text");
                // The pattern is anchored with ^ and $, so the whole text must match: an optional
                // 86 or +86 prefix, then 1 and ten more digits, the first few of which must fall
                // into one of the listed prefix groups.
                if (Pattern.compile("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$")
                        .matcher(text).matches()) {
                    // On a match, the loading animation replaces the get-code button and the error
                    // tip is hidden before the request goes out.
                    activity.getCachedView(R.id.lottie_loading).setVisibility(View.VISIBLE);
                    activity.getCachedView(R.id.tv_get_code).setVisibility(View.INVISIBLE);
                    activity.getCachedView(R.id.tv_get_code).setClickable(true);
                    activity.getCachedView(R.id.tv_error_tip).setVisibility(View.INVISIBLE);
                    PhoneBindPresenter phoneBindPresenter = activity.presenter;
                    if (phoneBindPresenter != null) {
                        // The number goes to the presenter with null as the second argument, and
                        // nothing is sent when the presenter is null.
                        phoneBindPresenter.bindPhone(text, (String) null);
                    }
                } else {
                    // On a mismatch, the button is reset, the error tip is shown and no request is
                    // made.
                    activity.resetGetCodeButton();
                    activity.getCachedView(R.id.tv_error_tip).setVisibility(View.VISIBLE);
                }
                return;
            }
            case 19: {
                Activity activity = (PhoneOrEmailLoginRegisterActivity) target;
                int defaultValue = PhoneOrEmailLoginRegisterActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 20: {
                Context context = (PremiumDoneActivity) target;
                Intrinsics.checkNotNullParameter(context, "this$0");
                Analytics.logEvent(context, "1304", "订阅查看界面 Privacy");
                // Opens WebActivity with the privacy string resource as its title and the privacy
                // URL held in AppPreferences as its page.
                Intent intent = (new Intent(context, WebActivity.class)).putExtra("webTitle", context.getString(R.string.web_title_privacy));
                Intrinsics.checkNotNullExpressionValue(intent, "Intent(this, WebActivity…le_privacy)\n            )");
                intent.putExtra("url", AppPreferences.getInstance().getPrivacyUrl());
                context.startActivity(intent);
                return;
            }
            case 21: {
                Activity activity = (PremiumGoActivity) target;
                int defaultValue = PremiumGoActivity.defaultValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 22: {
                RedeemActivity activity = (RedeemActivity) target;
                int defaultCode = RedeemActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "1501", "兑换界面 兑换");
                // Only the exact empty string skips the request, so a code made only of spaces is
                // still sent.
                if (!Intrinsics.areEqual(((EditText) activity.findCachedViewById(R.id.et_redeem_code)).getText().toString(), "")) {
                    RedeemCodeRequestBody body = new RedeemCodeRequestBody();
                    // Platform is fixed at 2 for every request built here, and the code is read
                    // from the field a second time.
                    body.Platform = 2;
                    body.RedeemCode = ((EditText) activity.findCachedViewById(R.id.et_redeem_code)).getText().toString();
                    RedeemCodePresenter redeemCodePresenter = activity.redeemCodePresenter;
                    if (redeemCodePresenter != null) {
                        Context context = redeemCodePresenter.context;
                        Intrinsics.checkNotNullParameter(context, "context");
                        // RetrofitHelper is created lazily from the presenter's context. The null
                        // check runs once without the lock and again inside it, so two threads
                        // that both see null still create only one instance.
                        if (RetrofitHelper.instance == null) {
                            synchronized (RetrofitHelper.class) {
                                if (RetrofitHelper.instance == null) {
                                    RetrofitHelper.instance = new RetrofitHelper(context);
                                }
                            }
                        }
                        RetrofitHelper retrofitHelper = RetrofitHelper.instance;
                        Intrinsics.checkNotNull(retrofitHelper);
                        RetrofitService service = retrofitHelper.createRetrofitService();
                        // The stored token travels with each request, and
                        // checkNotNullExpressionValue throws if AppPreferences returns null for
                        // it.
                        String token = AppPreferences.getInstance().getToken();
                        Intrinsics.checkNotNullExpressionValue(token, "getInstance().token");
                        // The network call is subscribed on one scheduler and its result observed
                        // on another. RedeemCodeObserver reports the outcome to the presenter.
                        // The earlier code's result is cleared, so a refused code shows only its error.
                        redeemCodePresenter.setRedeemCode(null);
                        service.useRedeemCode(token, body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new RedeemCodeObserver(redeemCodePresenter));
                    }
                }

                return;
            }
            case 23: {
                ReminderRepeatActivity activity = (ReminderRepeatActivity) target;
                int defaultCode = ReminderRepeatActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Toggles day "5" in selectedDays together with its check mark and keeps the set
                // between one and seven entries. The last selected day can't be removed, and
                // nothing is added once seven are selected. For example, with only "5" selected a
                // tap leaves it checked, while with three days including "5" the set drops to two.
                if (activity.findViewCached(R.id.iv_check_5).getVisibility() == View.VISIBLE) {
                    if (activity.selectedDays.size() != 1) {
                        activity.findViewCached(R.id.iv_check_5).setVisibility(View.GONE);
                        activity.selectedDays.remove("5");
                    }
                } else if (activity.selectedDays.size() != 7) {
                    activity.findViewCached(R.id.iv_check_5).setVisibility(View.VISIBLE);
                    activity.selectedDays.add("5");
                }

                return;
            }
            case 24: {
                ReportDetailBrainwaveOldActivity activity = (ReportDetailBrainwaveOldActivity) target;
                int defaultCode = ReportDetailBrainwaveOldActivity.defaultCode;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "2401", "脑波频谱报表界面 分享");
                View headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null);
                ((TextView) headView.findViewById(R.id.tv_time)).setText(DateFormatUtils.formatDate(activity, activity.recordId));
                ((TextView) headView.findViewById(R.id.tv_user_name))
                        .setText(Intrinsics.stringPlus(AppPreferences.getInstance().getSocialUserName(), "'s"));
                View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null);
                NestedScrollView scrollView = (NestedScrollView) activity.findCachedViewById(R.id.scroll_view);
                Intrinsics.checkNotNullExpressionValue(scrollView, "scroll_view");
                // The lv1 background is set just before shareScrollView and the lv2 background
                // just after it returns. Anything the helper draws during the call therefore sees
                // lv1, and the screen is left on lv2. Each colour is picked by getThemedColor from
                // its light and dark pair.
                LinearLayout backgroundLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_bg);
                Intrinsics.checkNotNullExpressionValue(backgroundLayout, "ll_bg");
                backgroundLayout.setBackgroundColor(activity.getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark));
                ShareImageHelper.shareScrollView(activity, scrollView, headView, footerView);
                backgroundLayout.setBackgroundColor(activity.getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark));
                return;
            }
            case 25: {
                ReportDetailHRVActivity activity = (ReportDetailHRVActivity) target;
                int defaultValue = ReportDetailHRVActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Sharing is left to the activity, and the share tip is reset only after
                // shareReport returns.
                activity.shareReport();
                activity.resetShareTip();
                return;
            }
            case 26: {
                ReportDetailHrOldActivity activity = (ReportDetailHrOldActivity) target;
                int defaultValue = ReportDetailHrOldActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "2201", "心率报表界面 分享");
                View headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null);
                TextView timeView = (TextView) headView.findViewById(R.id.tv_time);
                // Unlike cases 1, 3 and 24, the header time comes from formatShareTime applied to
                // the activity's start time rather than from recordId.
                timeView.setText(DateFormatUtils.formatShareTime(activity, activity.getStartTime()));
                ((TextView) headView.findViewById(R.id.tv_user_name))
                        .setText(Intrinsics.stringPlus(AppPreferences.getInstance().getSocialUserName(), "'s"));
                View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null);
                NestedScrollView scrollView = (NestedScrollView) activity.findCachedViewById(R.id.scroll_view);
                Intrinsics.checkNotNullExpressionValue(scrollView, "scroll_view");
                LinearLayout backgroundLayout = (LinearLayout) activity.findCachedViewById(R.id.ll_bg);
                Intrinsics.checkNotNullExpressionValue(backgroundLayout, "ll_bg");
                // This case swaps the background to lv1 around the share call and back to lv2
                // afterwards, the same as case 24.
                backgroundLayout.setBackgroundColor(activity.getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark));
                ShareImageHelper.shareScrollView(activity, scrollView, headView, footerView);
                backgroundLayout.setBackgroundColor(activity.getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark));
                return;
            }
            case 27: {
                Activity activity = (ReportDetailRelaxationAndAttentionActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 28: {
                SensorContactCheckActivity activity = (SensorContactCheckActivity) target;
                int defaultValue = SensorContactCheckActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.toNextPage();
                return;
            }
            default: {
                // Any caseIndex outside 0 to 28 lands here, so the target must then be a
                // UserDetailHasMedBeforeActivity.
                Activity activity = (UserDetailHasMedBeforeActivity) target;
                int defaultValue = UserDetailHasMedBeforeActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
        }
    }
}
