package app.adapter

import cn.allenex.flowtimezh.R
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

/**
 * Lists durations as "<time> min" with a check mark on the selected one.
 */
class MinuteAdapter(data: MutableList<Time>) :
    f<Any>(R.layout.item_meditation_setting, data) {
    override fun c(h_: ItemHolder?, value: Any?) {
        value as Time
        h_?.d(R.id.tv_name, "${value.time} " + h.getString(R.string.min))
        if (value.isSelected) {
            h_?.f(R.id.iv_is_check, true)
        } else {
            h_?.f(R.id.iv_is_check, false)
        }
    }

    /**
     * time is in minutes, matching the label.
     */
    data class Time(
        var time: Int,
        var isSelected: Boolean = false
    )
}
