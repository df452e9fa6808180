package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity
import ui.adapter.ItemAdapter
import ui.adapter.OnItemClickListener

/**
 * Selects a preset meditation time: marks it, stores its index, resets the
 * stored time, turns off the custom time and hides the custom time view.
 */
class TimeSelectListener(private val activity: MeditationTimeSettingActivity) : OnItemClickListener() {

    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        // Clearing first keeps exactly one option selected.
        activity.clearTimeSelection()
        activity.timeOptions[position].isSelected = true
        adapter?.notifyDataSetChanged()
        AppPreferences.getInstance().let { preferences ->
            synchronized(preferences) {
                preferences.editor.putInt("meditationTimeSelectedIndex", position).apply()
            }
        }
        // The stored time is reset before the custom flag is turned off.
        AppPreferences.getInstance().markMeditationTimeReset()
        AppPreferences.getInstance().let { preferences ->
            synchronized(preferences) {
                // Choosing a preset always switches custom time off.
                preferences.editor.putBoolean("meditationTimeIsCustom", false).apply()
            }
        }
        activity.hideCustomTime()
    }
}
