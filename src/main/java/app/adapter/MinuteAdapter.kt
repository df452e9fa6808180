/*
 * Binds each Time entry to a meditation-setting row, showing its time followed by the localized
 * minute string, and shows the check icon only while isSelected is true.
 */
package app.adapter

import cn.allenex.flowtimezh.R
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

class MinuteAdapter(data: MutableList<Time>) :
    ItemAdapter(R.layout.item_meditation_setting, data) {
    override fun convert(h_: ItemHolder?, value: Any?) {
        value as Time
        h_?.setText(R.id.tv_name, "${value.time} " + mContext.getString(R.string.min))
        if (value.isSelected) {
            h_?.setShown(R.id.iv_is_check, true)
        } else {
            h_?.setShown(R.id.iv_is_check, false)
        }
    }

    data class Time(
        var time: Int,
        var isSelected: Boolean = false
    )
}
