/*
 * Gives the picker's custom title bar its two actions.
 */
package handlers

import android.view.View
import android.widget.TextView
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import cn.allenex.flowtimezh.R
import com.bigkoo.pickerview.listener.CustomListener

/**
 * The title bar of the custom duration picker: confirm hands the picked time to the picker's
 * select listener, cancel closes the picker.
 */
class TimePickerCustomListener(private val activity: MeditationTimeSettingActivity) : CustomListener {
    override fun customLayout(v: View) {
        // customTimePicker is read when the button is clicked, not when the layout is built, so
        // the activity may assign it after this runs.
        v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            activity.customTimePicker.returnData()
        }
        v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            activity.customTimePicker.dismiss()
        }
    }
}
