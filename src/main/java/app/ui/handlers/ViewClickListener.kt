/*
 * Routes clicks from many screens to one action per screen. Each listener holds a host activity
 * and a numeric clickId, and onClick switches on clickId, casts host to the activity class for
 * that id, and calls either a member of that activity or a private extension function defined
 * here. The extension functions work through the host's views (via findCachedViewById) and fields:
 * they log analytics events, write settings on the shared AppPreferences instance while locked on
 * it, start activities, or build share images. The caller must pair each clickId with a host of
 * the matching class, and the listener keeps no state beyond those two values.
 */
package app.ui.handlers

import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView

import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.AppUpdateActivity
import cn.allenex.flowtime.ui.activity.ChangePlanActivity
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtime.ui.activity.ChartHrvActivity
import cn.allenex.flowtime.ui.activity.ChartPressureActivity
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity
import cn.allenex.flowtime.ui.activity.FillAddressWebActivity
import cn.allenex.flowtime.ui.activity.HideSettingActivity
import cn.allenex.flowtime.ui.activity.LoginActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity
import cn.allenex.flowtime.ui.activity.ReportDetailBrainwaveSpectrumActivity
import cn.allenex.flowtime.ui.activity.ReportDetailHRVActivity
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity
import cn.allenex.flowtime.ui.activity.ReportDetailRelaxationAndAttentionActivity
import cn.allenex.flowtime.ui.activity.ReportOverviewActivity
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtimezh.R

import com.airbnb.lottie.LottieAnimationView
import androidx.core.content.ContextCompat
import app.bootstrap.DateFormatUtils
import app.bootstrap.ShareImageHelper
import utils.AppInfoUtils

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Click listener shared by several activities; [clickId] selects the action run on [host].
 */
class ViewClickListener(
    @JvmField val host: AppCompatActivity,
    @JvmField val clickId: Int,
) : View.OnClickListener {

    /**
     * Ignores the clicked view v; only clickId decides the action, so one listener class serves
     * different buttons on different screens.
     */
    override fun onClick(v: View) {
        // Every branch casts host, so a host of the wrong class throws ClassCastException here.
        // Any id not in 0..28, negatives included, falls to else; for example clickId 35 casts
        // host to UserDetailHowOftenMedActivity.
        when (clickId) {
            0 -> (host as AppUpdateActivity).finish()
            1 -> (host as ChangePlanActivity).finish()
            2 -> (host as ChartBrainwaveActivity).shareBrainwaveChart()
            3 -> (host as ChartHrvActivity).finish()
            4 -> (host as ChartPressureActivity).sharePressureChart()
            5 -> (host as DailyGoalSettingsActivity).dismissCoherenceTip()
            6 -> (host as DataManagerActivity).finishDataManager()
            7 -> {
                val activity = host as DeviceCushionIntroduceActivity
                // The event is logged before the store opens, so it is recorded even if
                // openSalesStore fails.
                Analytics.event(activity, "4402", "\u8bbe\u5907\u4ecb\u7ecd\u754c\u9762 \u8fdb\u5165\u5546\u57ce")
                activity.openSalesStore()
            }
            8 -> (host as DeviceIntroduceActivity).openDevicePermission()
            9 -> (host as HideSettingActivity).saveCustomAiConfig()
            10 -> (host as LoginActivity).goPhoneOrEmailLogin()
            11 -> (host as MainActivity).hideCalendarSheet()
            12 -> (host as MeditationActivity).unLikeLesson()
            13 -> {
                val activity = host as MeditationBaseActivity
                // The ready flag is cleared first, so code running during hideSensorPanel sees the panel as not ready.
                activity.sensorPanelReady = false
                activity.hideSensorPanel()
            }
            14 -> (host as MeditationTagDiaryCheckActivity).saveDiary()
            15 -> (host as MeditationTagFeelingActivity).selectFeelingTag()
            16 -> (host as MeditationTagsActivity).finish()
            // The picker built in onCreate is shown on each click.
            17 -> (host as MeditationTimeSettingActivity).customTimePicker.show()
            18 -> (host as PhoneOrEmailLoginRegisterActivity).submitLogin()
            19 -> (host as PhoneVerificationCodeInputActivity).finish()
            20 -> openFillAddressWeb()
            21 -> (host as ReportDetailBrainwaveSpectrumActivity).shareBrainwaveSpectrum()
            22 -> (host as ReportDetailHRVActivity).finish()
            23 -> {
                val activity = host as ReportDetailPressureActivity
                // Logs event 2001 before shareReport runs.
                Analytics.event(activity, "2001", "\u538b\u529b\u62a5\u8868\u754c\u9762 \u5206\u4eab")
                activity.shareReport()
            }
            24 -> {
                val activity = host as ReportDetailRelaxationAndAttentionActivity
                // The share tip is hidden before the report is shared, and both calls happen on
                // the same click.
                activity.hideShareTip()
                activity.shareReport()
            }
            25 -> {
                val activity = host as ReportOverviewActivity
                // Logs event 1901 before shareReport runs.
                Analytics.event(activity, "1901", "\u8bfe\u7a0b\u8be6\u60c5\u62a5\u8868\u754c\u9762 \u5206\u4eab")
                activity.shareReport()
            }
            26 -> (host as SensorContactCheckActivity).closeHelpAndContact()
            27 -> (host as UserDetailGenderActivity).selectGenderMale()
            28 -> (host as UserDetailHasMedBeforeActivity).selectHasMed()
            else -> (host as UserDetailHowOftenMedActivity).selectFreq()
        }
    }

    /**
     * Builds a header view holding the formatted startTime and the user name with "'s" appended.
     * It also inflates a product footer, then hands both with the chart's scroll view to
     * ShareImageHelper.shareScrollView.
     */
    private fun ChartBrainwaveActivity.shareBrainwaveChart() {
        Analytics.event(this, "2201", "\u5fc3\u7387\u62a5\u8868\u754c\u9762 \u5206\u4eab")
        // Inflated with a null root, so the root's layout_ attributes are not applied; the views
        // are only handed to the share helper.
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        headView.findViewById<TextView>(R.id.tv_time).text = DateFormatUtils.formatShareTime(this, startTime)
        headView.findViewById<TextView>(R.id.tv_user_name).text = AppPreferences.getInstance().socialUserName + "'s"
        val productView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        ShareImageHelper.shareScrollView(this, findCachedViewById(R.id.scroll_view) as NestedScrollView, headView, productView)
    }

    /**
     * Follows the same steps as shareBrainwaveChart, using this activity's startTime and
     * scroll_view.
     */
    private fun ChartPressureActivity.sharePressureChart() {
        Analytics.event(this, "2201", "\u5fc3\u7387\u62a5\u8868\u754c\u9762 \u5206\u4eab")
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        headView.findViewById<TextView>(R.id.tv_time).text = DateFormatUtils.formatShareTime(this, startTime)
        headView.findViewById<TextView>(R.id.tv_user_name).text = AppPreferences.getInstance().socialUserName + "'s"
        val productView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        ShareImageHelper.shareScrollView(this, findCachedViewById(R.id.scroll_view) as NestedScrollView, headView, productView)
    }

    /**
     * Swaps the like animation for the static icon, then, if the lesson is in favoriteLessons,
     * removes it and persists the changed goal.
     */
    private fun MeditationActivity.unLikeLesson() {
        val likeAnim = findCachedViewById(R.id.anim_like) as LottieAnimationView
        // While likeAnim.isAnimating() is true, this click changes nothing, not even the icons.
        if (likeAnim.isAnimating()) return
        // The icon swap happens before the membership check, so it occurs even when the lesson is
        // not a favorite.
        likeAnim.visibility = View.GONE
        (findCachedViewById(R.id.iv_like) as ImageView).visibility = View.VISIBLE
        // The == true comparison treats a null favoriteLessons list as not containing the lesson.
        if (favoriteLessons?.contains(this.lessonId) == true) {
            (favoriteLessons as ArrayList<Int>).remove(this.lessonId)
            // When userGoal is null, the list has already lost the lesson in memory, but nothing
            // is saved.
            userGoal?.let {
                it.favoriteLessons = favoriteLessons
                // Keeps the joined string form of the favorites in step with the list just
                // changed.
                userGoal!!.favoriteLessonsString = AppInfoUtils.joinFavoriteLessons(favoriteLessons)
                // Saves through userGoalDao (skipped when it is null) and then again through
                // saveUserGoal, with isLessonStarted cleared in between.
                userGoalDao?.save(userGoal)
                isLessonStarted = false
                saveUserGoal(userGoal)
            }
        }
    }

    /**
     * Marks the coherence tip closed in preferences, then collapses its container over 300 ms.
     */
    private fun DailyGoalSettingsActivity.dismissCoherenceTip() {
        // The preference is written before the animation starts, so the tip stays dismissed even
        // if the animation is cut short.
        AppPreferences.getInstance().let {
            synchronized(it) { it.getEditor().putBoolean("isCoherenceTimeTipClose", true).apply() }
        }
        // Collapse the tip from its measured height down to zero.
        val animator = ValueAnimator.ofInt((findCachedViewById(R.id.ll_tip) as FrameLayout).measuredHeight, 0)
        // Each animated height value goes to AnimatorUpdateHandler created with this activity and
        // code 0. If ll_tip has not been measured yet, measuredHeight is 0 and the animator runs
        // from 0 to 0.
        animator.addUpdateListener(AnimatorUpdateHandler(this, 0))
        animator.duration = 300L
        animator.start()
    }

    /**
     * Saves the key, secret and address only when all three fields are non-empty, and closes the
     * screen in every case. For example, with a key and secret filled in but an empty address,
     * nothing is saved and the screen still closes.
     */
    private fun HideSettingActivity.saveCustomAiConfig() {
        if ((findCachedViewById(R.id.et_app_key) as EditText).text.toString() != "" && (findCachedViewById(R.id.et_app_secret) as EditText).text.toString() != "" && (findCachedViewById(R.id.et_affective_cloud_address) as EditText).text.toString() != "") {
            // The fields are read again after the check, so the saved text matches what was
            // tested.
            val key = (findCachedViewById(R.id.et_app_key) as EditText).text.toString()
            val secret = (findCachedViewById(R.id.et_app_secret) as EditText).text.toString()
            val customAi = (findCachedViewById(R.id.et_affective_cloud_address) as EditText).text.toString()
            // Each value is written in its own locked editor apply, so there are three separate
            // writes rather than one batch.
            AppPreferences.getInstance().let {
                synchronized(it) { it.getEditor().putString("affective_cloud_key", key).apply() }
            }
            AppPreferences.getInstance().let {
                synchronized(it) { it.getEditor().putString("affective_cloud_secret", secret).apply() }
            }
            AppPreferences.getInstance().let {
                synchronized(it) { it.getEditor().putString("affective_cloud_address", customAi).apply() }
            }
        }
        finish()
    }

    private fun DataManagerActivity.finishDataManager() {
        finish()
    }

    /**
     * Asks for the agreement if the checkbox is unchecked; otherwise opens the phone-or-email
     * screen.
     */
    private fun LoginActivity.goPhoneOrEmailLogin() {
        if (!(findCachedViewById(cn.allenex.flowtimezh.R.id.checkbox) as CheckBox).isChecked) {
            remindAgreement()
        } else {
            val intent = Intent(this, PhoneOrEmailLoginRegisterActivity::class.java)
            // A loginType extra of 0 is what this path passes to
            // PhoneOrEmailLoginRegisterActivity.
            intent.putExtra("loginType", 0)
            startActivity(intent)
        }
    }

    /**
     * The loading dialog is shown before branching, so it stays up on both paths until other code
     * dismisses it.
     */
    private fun MeditationTagDiaryCheckActivity.saveDiary() {
        Analytics.event(this, "5503", "Diary\u7f16\u8f91\u5b8c\u6210")
        loadingDialog?.loading()
        // The local copy lets the null check and the id read see the same record.
        val record = meditationRecord
        if (record != null) {
            // Nothing is sent when presenter is null, though loading has already been shown.
            presenter?.updateDiary(record.id, (findCachedViewById(R.id.et_diary) as EditText).text.toString())
        } else {
            // With no record yet, only the pending flag is set; the save is not retried from here.
            diarySavePending = true
        }
    }

    /**
     * Clears every feeling tag's styling first, so only the general tag ends up highlighted.
     */
    private fun MeditationTagFeelingActivity.selectFeelingTag() {
        Analytics.event(this, "5403", "Feeling\u586b\u5199\u754c\u9762 General")
        resetFeelingBackgrounds()
        // 3 is the feeling value this handler stores and passes to showTagDescription.
        selectedTagId = 3
        // Highlights the general tag with the selected background and white text.
        val generalView = findCachedViewById(R.id.ll_feeling_general) as LinearLayout
        generalView.background = ContextCompat.getDrawable(this, R.drawable.shape_med_feeling_tag_select_bg)
        (findCachedViewById(R.id.tv_general) as AppCompatTextView)
            .setTextColor(getThemeColor(R.color.common_primary_white, R.color.common_primary_white))
        showTagDescription(selectedTagId)
    }

    /**
     * Validates the input as a phone number before asking for an SMS code; an invalid number shows
     * an error and re-enables the get-code control.
     */
    private fun PhoneOrEmailLoginRegisterActivity.submitLogin() {
        val text = (findCachedViewById(R.id.et_input) as EditText).text.toString()
        // Mainland China mobile number, optionally prefixed with +86.
        if (Pattern.compile("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$")
                .matcher(text).matches()) {
            // On a match, loading is shown and the error tip is hidden before the code request is
            // sent with the "LOGIN" purpose.
            showLoading2()
            (findCachedViewById(R.id.tv_error_tip) as TextView).visibility = View.INVISIBLE
            phonePresenter?.sendSmsVerificationCode(text, "LOGIN")
        } else {
            // On no match, no request is made, and the tip shows the phone-number error text.
            setGetCodeEnabled()
            (findCachedViewById(R.id.tv_error_tip) as TextView).text = getString(R.string.login_phone_num_error)
            (findCachedViewById(R.id.tv_error_tip) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * Only valid when host is a PremiumDoneActivity; otherwise the cast throws.
     */
    private fun openFillAddressWeb() {
        val activity = host as PremiumDoneActivity
        val intent = Intent(activity, FillAddressWebActivity::class.java)
            .putExtra("webTitle", activity.getString(R.string.web_title_fill_address))
        // Reads the "fill_address" preference while locked on the shared instance, falling back to
        // the built-in default when the key is absent.
        val url = AppPreferences.getInstance().let {
            synchronized(it) { it.getPreferences().getString("fill_address", "https://forms.example/f/address") }
        }
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }

    /**
     * Builds the same header and product views as the chart shares, and swaps the page background
     * around the capture.
     */
    private fun ReportDetailBrainwaveSpectrumActivity.shareBrainwaveSpectrum() {
        Analytics.event(this, "2401", "\u8111\u6ce2\u9891\u8c31\u62a5\u8868\u754c\u9762 \u5206\u4eab")
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
        headView.findViewById<TextView>(R.id.tv_time).text = DateFormatUtils.formatShareTime(this, startTime)
        headView.findViewById<TextView>(R.id.tv_user_name).text = AppPreferences.getInstance().socialUserName + "'s"
        val productView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
        val scrollView = findCachedViewById(R.id.scroll_view) as NestedScrollView
        val background = findCachedViewById(R.id.ll_bg) as LinearLayout
        // Use the lighter background only while the share image is captured.
        background.setBackgroundColor(getThemeColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))
        ShareImageHelper.shareScrollView(this, scrollView, headView, productView)
        // After shareScrollView returns, the lv2 background colors are set whatever the background
        // was before the capture.
        background.setBackgroundColor(getThemeColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))
    }

    /**
     * Logs event 5603 and hides the contact-us container; the view is kept but no longer shown.
     */
    private fun SensorContactCheckActivity.closeHelpAndContact() {
        Analytics.event(this, "5603", "\u5173\u95edHelp\u5f39\u7a97")
        (findCachedViewById(R.id.rl_contact_us_container) as RelativeLayout).visibility = View.GONE
    }

    /**
     * Resets all gender options, then styles the male option and next button as selected, stores
     * "m" in gender and enables the next button.
     */
    private fun UserDetailGenderActivity.selectGenderMale() {
        Analytics.event(this, "4601", "\u51a5\u60f3\u95ee\u5377\u6027\u522b\u754c\u9762 \u7537")
        updateGenderSelection()
        val maleView = findCachedViewById(R.id.ll_gender_male) as LinearLayout
        maleView.background = ContextCompat.getDrawable(this, R.drawable.shape_user_info_select_bg_check)
        (findCachedViewById(R.id.iv_gender_male) as ImageView)
            .setImageTintList(ColorStateList.valueOf(getThemeColor(R.color.light_btn_text_light, R.color.light_btn_text_dark)))
        (findCachedViewById(R.id.tv_gender_male) as TextView)
            .setTextColor(getThemeColor(R.color.common_primary_white, R.color.common_primary_white))
        (findCachedViewById(R.id.btn_gender_next) as CommonButton)
            .setBackground(ContextCompat.getDrawable(this, R.drawable.shape_corner_btn_bg_blue))
        gender = "m"
        (findCachedViewById(R.id.btn_gender_next) as CommonButton).setBtnEnable(true)
    }

    /**
     * Resets the experience options through updateMedSelection, sets hasMedBefore to true,
     * highlights this button and enables its next button.
     */
    private fun UserDetailHasMedBeforeActivity.selectHasMed() {
        Analytics.event(this, "4801",
            "\u51a5\u60f3\u95ee\u5377\u6709\u65e0\u7ecf\u9a8c\u754c\u9762 \u6709\u51a5\u60f3\u7ecf\u9a8c")
        updateMedSelection()
        hasMedBefore = true
        val hasMedView = findCachedViewById(R.id.btn_has_med) as TextView
        hasMedView.background = ContextCompat.getDrawable(this, R.drawable.shape_user_info_select_bg_check)
        (findCachedViewById(R.id.btn_has_med) as TextView)
            .setTextColor(getThemeColor(R.color.light_btn_text_light, R.color.light_btn_text_dark))
        (findCachedViewById(R.id.btn_has_med_next) as CommonButton).setBtnEnable(true)
    }

    /**
     * Resets the frequency options, highlights the time-to-time button and enables done. howOften
     * is stored only after the button is enabled, both on the same click.
     */
    private fun UserDetailHowOftenMedActivity.selectFreq() {
        Analytics.event(this, "5004", "\u51a5\u60f3\u95ee\u5377\u9891\u6b21\u754c\u9762 \u5076\u5c14")
        updateFrequencySelection()
        val timeToTimeView = findCachedViewById(R.id.btn_time_to_time) as TextView
        timeToTimeView.background = ContextCompat.getDrawable(this, R.drawable.shape_user_info_select_bg_check)
        (findCachedViewById(R.id.btn_time_to_time) as TextView)
            .setTextColor(getThemeColor(R.color.light_btn_text_light, R.color.light_btn_text_dark))
        (findCachedViewById(R.id.btn_done) as CommonButton).setBtnEnable(true)
        howOften = "time_to_time"
    }
}
