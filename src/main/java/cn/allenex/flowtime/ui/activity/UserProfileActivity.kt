/*
 * Shows the current user's profile and lets the user edit gender and birth year-month. onCreate
 * loads the user through the local DAO, fills the gender and birth text, and builds a year-month
 * picker and a gender option picker laid over the content view. Click listeners, picker callbacks
 * and the presenter's view callback are all given the activity itself. updateUser saves a model
 * locally and, when its id is not negative, shows a loading dialog and sends it through the
 * presenter, whose subscriptions are disposed in onDestroy.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.BirthdayPickerClickListener
import app.ui.handlers.GenderPickerClickListener
import app.ui.handlers.PickerViewSetupListener
import app.ui.handlers.GenderOptionSelectListener
import app.ui.handlers.UserProfileCallback
import app.ui.handlers.UserProfilePickerClickListener
import app.ui.handlers.ViewCallbackHolder
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_user_profile.*

class UserProfileActivity : BaseActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    // Loaded once in onCreate for the stored user id; updateUser returns early while it is null.
    var userModel: UserModel? = null
    var userDao: UserDao? = null
    private var userAttributePresenter: UserAttributePresenter? = null
    // @JvmField exposes both pickers as plain public fields instead of property accessors.
    @JvmField var genderPickerView: OptionsPickerView<String>? = null
    @JvmField var birthdayPickerView: TimePickerView? = null
    // Maps the stored gender codes "m", "f" and "o" to localized labels; it is assigned in
    // onCreate before the first lookup.
    private lateinit var genderMap: Map<String, String>
    private var profileSaveDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        applyStatusBarStyle(true)
        genderMap = mapOf(
            "m" to getString(R.string.user_gender_male),
            "f" to getString(R.string.user_gender_female),
            "o" to getString(R.string.user_gender_other)
        )
        profileSaveDialog = LoadingDialog(this)
        userDao = UserDao(Application.getInstance()!!)
        userModel = userDao?.getByUserId(AppPreferences.getInstance().userId)
        tv_title.text = getString(R.string.user_profile_title)

        iv_back.setOnClickListener(BirthdayPickerClickListener(this, 0))
        // A missing user or gender falls back to code "o", which shows the "other" label.
        tv_gender.text = genderMap[userModel?.gender ?: "o"].toString()
        // Shows year and month from the stored birth, so "1990-03-15" is shown as "1990.03".
        tv_birth.text = "${userModel?.birth?.split("-")?.get(0)}.${userModel?.birth?.split("-")?.get(1)}"
        ll_birthday.setOnClickListener(UserProfilePickerClickListener(this, 0))

        rl_gender.setOnClickListener(GenderPickerClickListener(this, 0))
        // Set to the current moment; it is the picker's latest allowed date and the fallback start
        // position.
        val selectedDate = Calendar.getInstance()
        selectedDate.time = Date()


        val startDate = Calendar.getInstance()
        // Calendar months count from 0, so month 1 is February and the earliest pickable date is
        // 23 February 1900.
        startDate.set(1900, 1, 23, 0, 5)
        var endDate = Calendar.getInstance()
        // Any failure to split or parse the birth value, such as a NumberFormatException, lands in
        // the catch.
        try {
            var year = userModel?.birth?.split("-")?.get(0) ?: selectedDate.get(Calendar.YEAR).toString()
            // Only the stored month is shifted down by one; the fallback from Calendar.MONTH is
            // already in Calendar's numbering.
            var month = userModel?.birth?.split("-")?.get(1)?.let { (it.toInt() - 1).toString() } ?: selectedDate.get(Calendar.MONTH).toString()
            // The stored month counts from 1 and Calendar from 0, so a stored "03" opens as March;
            // day 28 exists in every month, so no month overflows.
            endDate.set(year.toInt(), month.toInt(), 28, 23, 59)
        } catch (e: Exception) {
            // The picker then opens at today, sharing the same Calendar object as the range end.
            endDate = selectedDate
        }


        val timePickerBuilder = TimePickerBuilder(this, ViewCallbackHolder(this))
        timePickerBuilder.apply {
            // Only the year and month columns are shown.
            this.setType(booleanArrayOf(true, true, false, false, false, false))
            this.setDate(endDate)
            // The range ends today, so a future birth month cannot be chosen.
            this.setRangDate(startDate, selectedDate)
            // The same setup listener class serves both pickers, given 1 here and 0 for the gender
            // picker.
            this.setLayoutRes(R.layout.layout_time_pick_view_title, PickerViewSetupListener(this@UserProfileActivity, 1))
            this.setContentTextSize(18)
            this.setLabel("", "", "", getString(R.string.hours), getString(R.string.min), "")
            this.setLineSpacingMultiplier(2f)
            this.setTextXOffset(0, 0, 0, 40, 0, -40)
            // With isDialog false and this decor view, the picker is drawn inside the activity's
            // content view rather than in a dialog.
            this.isDialog(false)
            this.setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
        }
        birthdayPickerView = timePickerBuilder.build()


        // Shared with the option select listener, which reads the chosen entry from it
        val genderList = Ref.ObjectRef<List<String>>()
        genderList.element = listOf(getString(R.string.user_gender_male),
                getString(R.string.user_gender_female),
                getString(R.string.user_gender_other))
        val optionPickerBuilder = OptionsPickerBuilder(this, GenderOptionSelectListener(genderList, this))
        optionPickerBuilder.apply {
            this.isDialog(false)
            this.setLineSpacingMultiplier(2f)
            this.setContentTextSize(18)
            this.setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
            this.setLayoutRes(R.layout.layout_option_pick_view_title, PickerViewSetupListener(this@UserProfileActivity, 0))
        }
        genderPickerView = optionPickerBuilder.build<String>()
        // Both the map and this list use the same three strings, so "m" gives 0, "f" 1 and "o" 2;
        // a label that is not in the list gives -1.
        val index = genderList.element.indexOf(genderMap[userModel?.gender
                ?: "o"])
        genderPickerView?.setSelectOptions(index)
        genderPickerView?.setPicker(genderList.element)

        val userProfileCallback = UserProfileCallback(this)
        userAttributePresenter = UserAttributePresenter(Application.getInstance()!!)
        // The disposable container is created before the view is set and before any
        // updateUserDetail call can use it.
        userAttributePresenter?.initCompositeDisposable()
        userAttributePresenter?.setView(userProfileCallback)
    }

    // The guard tests the loaded field, not the argument, so a null argument passes it and then
    // throws at userModel!!.
    fun updateUser(userModel: UserModel?) {
        if (this.userModel == null) {
            return
        }
        userDao?.save(userModel)
        // A negative id, for example -1, is saved locally only, with no dialog and no presenter
        // update.
        if (userModel!!.id < 0) {
            return
        }
        profileSaveDialog?.loading()
        userAttributePresenter?.updateUserDetail(userModel.id, userModel)
    }

    override fun onDestroy() {
        // Pending presenter work is disposed before the activity is torn down.
        userAttributePresenter?.disposeAll()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to Firebase Analytics each time the activity resumes.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "用户简介界面", null)
    }

}
