/*
 * One holder serves four unrelated callbacks, each casting the same target to the type it needs.
 * These are a custom time-picker layout for MeditationTimeSettingActivity, a birth-month pick for
 * UserProfileActivity, a refresh for JourneyListFragment, and an equality test. Any callback whose
 * target is of another type throws ClassCastException. So each instance works only in the role
 * that matches its target.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.functions.Predicate
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import app.journey.JourneyListFragment
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import cn.allenex.flowtime.ui.activity.UserProfileActivity
import cn.allenex.flowtimezh.R

import java.util.Date

class ViewCallbackHolder(private val target: Any) :
    CustomListener,
    OnTimeSelectListener,
    SwipeRefreshLayout.OnRefreshListener,
    Predicate<Any> {
    override fun customLayout(view: View?) {
        val activity = this.target as MeditationTimeSettingActivity
        val tvCancel = view!!.findViewById<TextView>(R.id.tv_cancel)
        // Confirm returns the picked data before dismissing the picker, while cancel only
        // dismisses it.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { activity.customTimePicker.returnData(); activity.customTimePicker.dismiss() }
        tvCancel.setOnClickListener { activity.customTimePicker.dismiss() }
    }

    override fun onTimeSelect(date: Date?, v: View?) {
        val activity = this.target as UserProfileActivity
        // Date.getYear counts from 1900 and getMonth from 0, so getYear 95 with getMonth 0 gives
        // 1995 and "01". The text then reads 1995.01, and birth is stored with the day fixed to 01
        // at midnight UTC.
        val year = date!!.year + 1900
        val month = String.format("%02d", date.month + 1)
        activity.findViewById<TextView>(R.id.tv_birth).text = "$year.$month"
        activity.userModel?.birth = "${date.year + 1900}-${String.format("%02d", date.month + 1)}-01T00:00:00Z"
        // The updated userModel is sent at once, so each pick triggers a user update.
        activity.updateUser(activity.userModel)
    }

    override fun onRefresh() {
        val fragment = this.target as JourneyListFragment
        // A refresh only shows the fragment's loading dialog, if one exists.
        fragment.loadingDialog?.loading()
    }

    override fun test(obj: Any): Boolean {
        val lhs = this.target
        val rhs = obj
        // Returns true when the tested object equals the target, using the tested object's own
        // equals.
        return rhs.equals(lhs)
    }
}
