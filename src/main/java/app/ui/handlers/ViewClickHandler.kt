/*
 * Runs one of many screen-specific click actions from a single listener class. The integer
 * clickType picks a branch, and that branch casts target to the one activity or dialog type it
 * expects and acts on it. Most branches close the screen, log an analytics event, open a web page,
 * or render a share image. The share branches inflate a header and footer and pass them with a
 * scroll view to ShareImageHelper. The type and code are never checked against each other when the
 * listener is built, so a mismatched pair fails with a ClassCastException only when the view is
 * clicked.
 */
package app.ui.handlers

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.bootstrap.ListCountCallback
import app.bootstrap.ShareImageHelper
import analytics.Analytics
import cn.allenex.ble.RxBleManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.activity.ChartAttentionActivity
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity
import cn.allenex.flowtime.ui.activity.ChartRRActivity
import cn.allenex.flowtime.ui.activity.ContactUsActivity
import cn.allenex.flowtime.ui.activity.DataActivity
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import cn.allenex.flowtime.ui.activity.DeviceAddActivity
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity
import cn.allenex.flowtime.ui.activity.HasFlowtimeSelectActivity
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryActivity
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity
import cn.allenex.flowtime.ui.activity.RecordHistoryActivity
import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity
import cn.allenex.flowtime.ui.activity.ReportDetailBrainwaveOldActivity
import cn.allenex.flowtime.ui.activity.ReportDetailHRActivity
import cn.allenex.flowtime.ui.activity.ReportDetailHrOldActivity
import cn.allenex.flowtime.ui.activity.ReportOverviewActivity
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity
import cn.allenex.flowtime.ui.activity.SessionsListActivity
import cn.allenex.flowtime.ui.activity.StatisticsActivity
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtimezh.R
import androidx.core.content.ContextCompat
import app.bootstrap.DateFormatUtils
import org.greenrobot.eventbus.EventBus
import zendesk.support.ProviderStore
import zendesk.support.RequestProvider
import zendesk.support.Support

/**
 * target has type Any, so one constructor serves every screen; the caller must pair each clickType
 * with the type its branch casts to.
 */
class ViewClickHandler(val target: Any, val clickType: Int) : View.OnClickListener {

    // clickType selects which screen's click action runs on target
    override fun onClick(v: View?) {
        // Codes 0 to 28 have their own branches, and any other value falls into the else branch,
        // which casts to UserDetailHowOftenMedActivity.
        when (clickType) {
            0 -> (target as ChartAttentionActivity).finish()
            // The share image is built from a header showing the record time and "<name>'s", plus
            // a product footer, around the activity's scroll_view; case 3 repeats these steps for
            // ChartRRActivity.
            1 -> {
                val activity = target as ChartCoherenceActivity
                Analytics.logEvent(activity, "2201", "心率报表界面 分享")
                val headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null)
                headView.findViewById<TextView>(R.id.tv_time).text =
                    DateFormatUtils.formatTime(activity, activity.recordId)
                headView.findViewById<TextView>(R.id.tv_user_name).text =
                    AppPreferences.getInstance().socialUserName + "'s"
                val footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null)
                ShareImageHelper.share(
                    activity,
                    activity.findViewById(R.id.scroll_view),
                    headView,
                    footerView
                )
            }
            2 -> (target as ChartMeditationTimeActivity).finish()
            3 -> {
                val activity = target as ChartRRActivity
                Analytics.logEvent(activity, "2201", "心率报表界面 分享")
                val headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null)
                headView.findViewById<TextView>(R.id.tv_time).text =
                    DateFormatUtils.formatTime(activity, activity.recordId)
                headView.findViewById<TextView>(R.id.tv_user_name).text =
                    AppPreferences.getInstance().socialUserName + "'s"
                val footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null)
                ShareImageHelper.share(
                    activity,
                    activity.findViewById(R.id.scroll_view),
                    headView,
                    footerView
                )
            }
            4 -> {
                val activity = target as ContactUsActivity
                Analytics.logEvent(activity, "4202", "ContactUs界面 查看工单")
                // Requests are counted only when noEmailChecked is true; otherwise only the
                // invalid-email message is shown.
                if (activity.noEmailChecked) {
                    val countAction = ContactUsMessageAction(activity)
                    // provider() and requestProvider() are both treated as nullable, so a missing
                    // store and a missing provider both end in the zero-count path.
                    val store: ProviderStore? = Support.INSTANCE.provider()
                    val provider: RequestProvider? = store?.requestProvider()
                    // Without a request provider there are no requests to count
                    if (provider == null) {
                        // With no provider, countAction runs at once with 0. Otherwise it runs
                        // later, when ListCountCallback receives the request list. The cast to
                        // ZendeskCallback is unchecked.
                        countAction.invoke(0)
                    } else {
                        provider.getAllRequests(ListCountCallback(countAction) as com.zendesk.service.ZendeskCallback<List<zendesk.support.Request>>)
                    }
                } else {
                    Analytics.showMessage(activity, activity.getString(R.string.contact_us_email_invalid))
                }
            }
            5 -> (target as DataActivity).finish()
            6 -> {
                // Opens the export guide in WebActivity, passing the title and URL under the extra
                // keys "webTitle" and "url", the same keys case 18 uses.
                val activity = target as DataManagerActivity
                Analytics.logEvent(activity, "5702", "数据导出")
                val title = activity.getString(R.string.data_manager_export_btn)
                val url = AppPreferences.getInstance().reportExportGuide
                activity.startActivity(
                    Intent(activity, WebActivity::class.java)
                        .putExtra("webTitle", title)
                        .putExtra("url", url)
                )
            }
            7 -> (target as DeviceAddActivity).finish()
            8 -> (target as DeviceCardConnectActivity).finish()
            9 -> (target as DeviceCushionIntroduceActivity).openPermissionPage()
            10 -> (target as DeviceCushionStatusActivity).handleBackNavigation()
            // Sends FIND_CONNECTED_DEVICE through the BLE manager that the activity's device
            // manager holds.
            11 -> (target as DeviceInfoActivity).deviceManager.bleManager.command(RxBleManager.Command.FIND_CONNECTED_DEVICE)
            12 -> (target as DeviceIntroduceActivity).finish()
            13 -> {
                val activity = target as HasFlowtimeSelectActivity
                Analytics.logEvent(activity, "4301", "有无设备界面 有设备")
                // deviceStatus is set to 1 before goNext(), so the next step sees the updated
                // model. If userModel is null, the assignment is skipped but goNext() still runs.
                activity.userModel?.let { it.deviceStatus = 1 }
                activity.goNext()
            }
            14 -> (target as AlertDialog).dismiss()
            15 -> {
                val activity = target as MeditationTagDiaryActivity
                Analytics.logEvent(activity, "5501", "Diary填写界面 Diary提交")
                // The tag id and diary text travel on the default EventBus in a MessageEvent with
                // messageCode 14, and subscribers tell this event apart by that code. The event is
                // posted before finish(), while the activity and its EditText still exist.
                val tagInfo = MeditationTagDiaryActivity.MessageEventTagInfo()
                tagInfo.tagId = activity.tagId
                tagInfo.dairy = activity.findViewById<EditText>(R.id.et_diary).text.toString()
                val messageEvent = MessageEvent().apply {
                    data = tagInfo
                    messageCode = 14
                }
                EventBus.getDefault().post(messageEvent)
                activity.finish()
            }
            16 -> (target as MeditationTimeSettingActivity).customTimePicker.show()
            17 -> (target as PhoneOrEmailLoginRegisterActivity).finish()
            18 -> {
                val activity = target as PremiumDoneActivity
                Analytics.logEvent(activity, "1303", "订阅查看界面 Terms")
                val title = activity.getString(R.string.web_title_term_of_use)
                val url = AppPreferences.getInstance().termsOfUse
                activity.startActivity(
                    Intent(activity, WebActivity::class.java)
                        .putExtra("webTitle", title)
                        .putExtra("url", url)
                )
            }
            19 -> (target as RecordHistoryActivity).finish()
            20 -> {
                val activity = target as ReminderRepeatActivity
                // The check mark's visibility decides whether day "4" is currently selected. It is
                // removed only if at least one other day stays selected: with selectedDays = {"4"}
                // the size is 1 and nothing changes. It is added only while fewer than 7 days are
                // selected: with 7 entries and the mark hidden, nothing changes either.
                if (activity.findViewById<ImageView>(R.id.iv_check_4).visibility == View.VISIBLE) {
                    if (activity.selectedDays.size != 1) {
                        activity.findViewById<ImageView>(R.id.iv_check_4).visibility = View.GONE
                        activity.selectedDays.remove("4")
                    }
                } else if (activity.selectedDays.size != 7) {
                    activity.findViewById<ImageView>(R.id.iv_check_4).visibility = View.VISIBLE
                    activity.selectedDays.add("4")
                }
            }
            21 -> (target as ReportDetailBrainwaveOldActivity).finish()
            22 -> {
                val activity = target as ReportDetailHRActivity
                Analytics.logEvent(activity, "2201", "心率报表界面 分享")
                val headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null)
                // This branch uses formatShareTime on startTime, whereas cases 1 and 3 use
                // formatTime on recordId.
                headView.findViewById<TextView>(R.id.tv_time).text =
                    DateFormatUtils.formatShareTime(activity, activity.startTime)
                headView.findViewById<TextView>(R.id.tv_user_name).text =
                    AppPreferences.getInstance().socialUserName + "'s"
                val footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null)
                val scrollView = activity.findViewById<NestedScrollView>(R.id.scroll_view)
                val statisticsBg = activity.findViewById<LinearLayout>(R.id.ll_bg)
                // The background switches to the lv1 colour for the share capture and goes back to
                // lv2 once share() returns. If share() is moved after the restore, the image is
                // taken with the lv2 background.
                statisticsBg.setBackgroundColor(
                    activity.getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark)
                )
                ShareImageHelper.share(activity, scrollView, headView, footerView)
                statisticsBg.setBackgroundColor(
                    activity.getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark)
                )
            }
            23 -> (target as ReportDetailHrOldActivity).finish()
            24 -> {
                val activity = target as ReportOverviewActivity
                // The share runs before the share tip is hidden.
                activity.shareReport()
                activity.hideShareTip()
            }
            25 -> (target as SensorContactCheckActivity).finish()
            26 -> (target as SessionsListActivity).finish()
            27 -> {
                val activity = target as StatisticsActivity
                val headView = LayoutInflater.from(activity).inflate(R.layout.layout_share_head_view, null)
                headView.findViewById<TextView>(R.id.tv_time)
                headView.findViewById<TextView>(R.id.tv_user_name).text =
                    AppPreferences.getInstance().socialUserName + "'s"
                val footerView = LayoutInflater.from(activity).inflate(R.layout.layout_product_share_view, null)
                val fragment = activity.fragment
                // The scroll view and background come from the fragment's root view, and
                // requireView() throws IllegalStateException if the fragment has no view at the
                // time of the click.
                val scrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view)
                val statisticsBg = fragment.requireView().findViewById<LinearLayout>(R.id.ll_bg)
                // Same temporary background swap as case 22, but using the fixed colours
                // colorShareBg and statisticsBg instead of themed light and dark pairs.
                statisticsBg.setBackgroundColor(activity.getColor(R.color.colorShareBg))
                ShareImageHelper.share(activity, scrollView, headView, footerView)
                statisticsBg.setBackgroundColor(activity.getColor(R.color.statisticsBg))
            }
            28 -> {
                val activity = target as UserDetailGenderActivity
                Analytics.logEvent(activity, "4603", "冥想问卷性别界面 其他")
                // updateGenderSelection() runs before the "other" option is styled, so the
                // background, tint and text colour set below are what remain on these views.
                activity.updateGenderSelection()
                activity.findViewById<LinearLayout>(R.id.ll_gender_other).background =
                    ContextCompat.getDrawable(activity, R.drawable.shape_user_info_select_bg_check)
                activity.findViewById<ImageView>(R.id.iv_gender_other).imageTintList =
                    ColorStateList.valueOf(activity.getThemedColor(R.color.light_btn_text_light, R.color.light_btn_text_dark))
                activity.findViewById<TextView>(R.id.tv_gender_other).setTextColor(
                    activity.getThemedColor(R.color.common_primary_white, R.color.common_primary_white)
                )
                activity.findViewById<CommonButton>(R.id.btn_gender_next)
                    .background = ContextCompat.getDrawable(activity, R.drawable.shape_corner_btn_bg_blue)
                // "o" is the value stored for the "other" gender option, and only after it is set
                // does the next button become enabled.
                activity.gender = "o"
                activity.findViewById<CommonButton>(R.id.btn_gender_next).setBtnEnable(true)
            }
            else -> {
                val activity = target as UserDetailHowOftenMedActivity
                Analytics.logEvent(activity, "5001", "冥想问卷频次界面 每日")
                // After the frequency selection is updated, the daily button gets the checked
                // style, the done button is enabled, and howOften is set to "daily".
                activity.updateFrequencySelection()
                activity.findViewById<TextView>(R.id.btn_daily).background =
                    ContextCompat.getDrawable(activity, R.drawable.shape_user_info_select_bg_check)
                activity.findViewById<TextView>(R.id.btn_daily).setTextColor(
                    activity.getThemedColor(R.color.light_btn_text_light, R.color.light_btn_text_dark)
                )
                activity.findViewById<CommonButton>(R.id.btn_done).setBtnEnable(true)
                activity.howOften = "daily"
            }
        }
    }
}
