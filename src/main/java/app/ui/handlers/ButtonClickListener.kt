/*
 * Routes clicks from many screens through one View.OnClickListener. The index given at
 * construction picks a branch, and that branch casts owner to one specific activity type before
 * calling into it. Most branches close the screen, save a value, or record an analytics event and
 * then call a screen method or change views. The listener keeps no state beyond owner and index,
 * so every effect lands on the owning activity. Index and activity type must be paired correctly
 * when the listener is created, because each `as` cast throws ClassCastException on a mismatch.
 */
package app.ui.handlers

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import cn.allenex.flowtime.ui.activity.CategoryReorderActivity
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtime.ui.activity.ChartHrActivity
import cn.allenex.flowtime.ui.activity.ChartPressureActivity
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity
import cn.allenex.flowtime.ui.activity.DeviceUpdateActivity
import cn.allenex.flowtime.ui.activity.HideSettingActivity
import cn.allenex.flowtime.ui.activity.LoginActivity
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingCheckActivity
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity
import cn.allenex.flowtime.ui.activity.RedeemActivity
import cn.allenex.flowtime.ui.activity.ReminderActivity
import cn.allenex.flowtime.ui.activity.ReportDetailBrainwaveSpectrumActivity
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity
import cn.allenex.flowtime.ui.activity.ReportDetailRelaxationAndAttentionActivity
import cn.allenex.flowtime.ui.activity.ReportOverviewActivity
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtime.ui.view.SensorCheckAnimateLayout
import cn.allenex.flowtimezh.R

import com.airbnb.lottie.LottieAnimationView

import analytics.Analytics
import app.bootstrap.ShareImageHelper
import app.bootstrap.DateFormatUtils
import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences

// Shared click handler; index selects which activity the owner is and what the click does.
class ButtonClickListener(val owner: AppCompatActivity, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Indices 0 to 28 map to fixed activity types. Any other value, including a negative one,
        // falls through to the else branch and is treated as UserDetailHasMedBeforeActivity.
        when (index) {
            0 -> {
                // A bare `owner as X` statement smart-casts owner for the rest of the branch. This
                // works because owner is a stable val, which lets the later calls reach the
                // activity's own members.
                owner as CategoryReorderActivity
                owner.saveGoal()
            }
            1 -> {
                owner as ChartBrainwaveActivity
                owner.finish()
            }
            2 -> {
                owner as ChartHrActivity
                // Builds two detached views, a header and a product footer, and hands them to
                // ShareImageHelper together with this screen's scroll_view. The header shows the
                // record's formatted time and the social user name followed by 's.
                owner.apply {
                    Analytics.trackEvent(this, "2201", "心率报表界面 分享")
                    // With a null parent the inflated header is not attached to any view tree, so
                    // the share helper receives it standalone.
                    val shareView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
                    shareView.findViewById<TextView>(R.id.tv_time).text = DateFormatUtils.formatDate(this, recordId)
                    shareView.findViewById<TextView>(R.id.tv_user_name).text = AppPreferences.getInstance().getSocialUserName() + "'s"
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
                    ShareImageHelper.shareImage(this, findViewById<NestedScrollView>(R.id.scroll_view), shareView, view)
                }
            }
            3 -> {
                owner as ChartPressureActivity
                owner.finish()
            }
            4 -> {
                owner as ChartRelaxationActivity
                // Uses the same share flow as index 2, including the same event id and label, but
                // with the relaxation chart's recordId and scroll_view.
                owner.apply {
                    Analytics.trackEvent(this, "2201", "心率报表界面 分享")
                    val shareView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
                    shareView.findViewById<TextView>(R.id.tv_time).text = DateFormatUtils.formatDate(this, recordId)
                    shareView.findViewById<TextView>(R.id.tv_user_name).text = AppPreferences.getInstance().getSocialUserName() + "'s"
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
                    ShareImageHelper.shareImage(this, findViewById<NestedScrollView>(R.id.scroll_view), shareView, view)
                }
            }
            5 -> {
                owner as DailyGoalSettingsActivity
                owner.saveGoal()
            }
            6 -> {
                owner as DeviceCushionActivity
                owner.finish()
            }
            7 -> {
                owner as DeviceCushionIntroduceActivity
                owner.finish()
            }
            8 -> {
                owner as DeviceIntroduceActivity
                // Records the event first, then starts openDevicePermission on the device
                // introduction screen.
                owner.apply {
                    Analytics.trackEvent(this, "4401", "设备介绍界面 连接设备")
                    openDevicePermission()
                }
            }
            9 -> {
                owner as DeviceStatusActivity
                // Only asks the status screen to refresh. The screen stays open.
                owner.refreshStatus()
            }
            10 -> {
                owner as DeviceUpdateActivity
                owner.finish()
            }
            11 -> {
                owner as HideSettingActivity
                owner.finish()
            }
            12 -> {
                owner as LoginActivity
                owner.apply {
                    Analytics.trackEvent(this, "104", "登录 Apple登录")
                }
            }
            13 -> {
                owner as MeditationActivity
                owner.apply {
                    // Swaps the static like icon for the Lottie animation and starts it before the
                    // list check. The animation therefore plays even when the lesson is already a
                    // favorite.
                    findViewById<LottieAnimationView>(R.id.anim_like).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.anim_like).playAnimation()
                    findViewById<ImageView>(R.id.iv_like).visibility = View.GONE

                    // The comparison is false when favoriteLessons is null, so a null list skips
                    // saving. The contains check keeps duplicates out. A non-null list must be an
                    // ArrayList<Int>, or the cast on the next line throws.
                    if (favoriteLessons?.contains(lessonId) == false) {
                        (favoriteLessons as ArrayList<Int>).add(lessonId)
                        // Runs only when userGoal exists. The list and its string form are both
                        // set so they stay in step. The goal is saved through userGoalDao if that
                        // is present, and then also passed to saveUserGoal.
                        userGoal?.let {
                            it.favoriteLessons = favoriteLessons
                            it.favoriteLessonsString = AppInfoUtils.listToString(favoriteLessons)
                            userGoalDao?.save(it)
                            isLessonStarted = true
                            saveUserGoal(it)
                        }
                    }
                }
            }
            14 -> {
                owner as MeditationBaseActivity
                owner.apply {
                    // Marks the sensor panel ready before resetting the sensor check animation to
                    // its first page.
                    sensorPanelReady = true
                    findViewById<SensorCheckAnimateLayout>(R.id.sensor_check_animate_layout).toFirstPage()
                }
            }
            15 -> {
                owner as MeditationTagDiaryCheckActivity
                owner.apply {
                    Analytics.trackEvent(this, "5502", "Diary编辑")
                    showDiaryEditor()
                }
            }
            16 -> {
                owner as MeditationTagFeelingActivity
                owner.apply {
                    Analytics.trackEvent(this, "5402", "Feeling填写界面 Alert&Relaxed")
                    // Clears every feeling tag's highlight first, so that only the alert tag
                    // appears selected afterwards. The value 2 is both the stored selection and
                    // the id passed to showTagDescription.
                    resetFeelingBackgrounds()
                    selectedTagId = 2
                    findViewById<LinearLayout>(R.id.ll_feeling_alert).background = ContextCompat.getDrawable(this, R.drawable.shape_med_feeling_tag_select_bg)
                    findViewById<TextView>(R.id.tv_alert).setTextColor(getThemedColor(R.color.common_primary_white, R.color.common_primary_white))
                    showTagDescription(selectedTagId)
                }
            }
            17 -> {
                owner as MeditationTagFeelingCheckActivity
                owner.finish()
            }
            18 -> {
                owner as PhoneBindActivity
                owner.finish()
            }
            19 -> {
                owner as PhoneVerificationCodeInputActivity
                owner.apply {
                    // With loginType 0 the branch follows verificationType, and a value other than
                    // "bind" or "login" does nothing. Any other loginType goes to
                    // emailRegisterLogin. Each call passes null where
                    // PhoneVerificationCodeCallback passes the entered code.
                    if (loginType == 0) {
                        when (verificationType) {
                            "bind" -> {
                                // Sets counting to true for the bind request.
                                // PhoneVerificationCodeCallback sets it back to false when it
                                // submits the code.
                                counting = true
                                phoneBindPresenter?.bindPhone(phoneNumOrEmail, null)
                            }
                            "login" -> {
                                phonePresenter?.loginByPhone(phoneNumOrEmail, null)
                            }
                        }
                    } else {
                        emailPresenter?.emailRegisterLogin(phoneNumOrEmail, null)
                    }
                }
            }
            20 -> {
                owner as PremiumDoneActivity
                owner.apply {
                    Analytics.trackEvent(this, "1302", "订阅查看界面 Restore")
                    // Shows the restore loading text before loadPurchases starts. Nothing in this
                    // branch dismisses it.
                    loadingDialog?.loading(getString(R.string.restore_loading))
                    mPurchasePresenter.loadPurchases()
                }
            }
            21 -> {
                owner as RedeemActivity
                owner.finish()
            }
            22 -> {
                owner as ReminderActivity
                owner.apply {
                    // Closes the time picker by hiding its container. The screen stays open.
                    findViewById<RelativeLayout>(R.id.rl_time_picker).visibility = View.GONE
                }
            }
            23 -> {
                owner as ReportDetailBrainwaveSpectrumActivity
                owner.finish()
            }
            24 -> {
                owner as ReportDetailPressureActivity
                owner.finish()
            }
            25 -> {
                owner as ReportDetailRelaxationAndAttentionActivity
                owner.apply {
                    Analytics.trackEvent(this, "2102", "注意力和放松度报表界面 分享")
                    shareReport()
                }
            }
            26 -> {
                owner as ReportOverviewActivity
                owner.finish()
            }
            27 -> {
                owner as SensorContactCheckActivity
                owner.apply {
                    Analytics.trackEvent(this, "5601", "显示Help弹窗")
                    // Opens the help panel by making the contact-us container visible.
                    findViewById<RelativeLayout>(R.id.rl_contact_us_container).visibility = View.VISIBLE
                }
            }
            28 -> {
                owner as UserDetailGenderActivity
                owner.finish()
            }
            else -> {
                owner as UserDetailHasMedBeforeActivity
                owner.apply {
                    Analytics.trackEvent(this, "4802", "冥想问卷有无经验界面 无冥想经验")
                    // updateMedSelection runs before the "never meditated" choice is recorded and
                    // highlighted. The next button is then enabled so the user can continue.
                    updateMedSelection()
                    hasMedBefore = false
                    findViewById<TextView>(R.id.btn_never_med).background = ContextCompat.getDrawable(this, R.drawable.shape_user_info_select_bg_check)
                    findViewById<TextView>(R.id.btn_never_med).setTextColor(getThemedColor(R.color.light_btn_text_light, R.color.light_btn_text_dark))
                    findViewById<CommonButton>(R.id.btn_has_med_next).setBtnEnable(true)
                }
            }
        }
    }
}
