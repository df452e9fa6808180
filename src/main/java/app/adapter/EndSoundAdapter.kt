/*
 * Binds each EndSound entry to a row in the meditation-setting layout: the sound name fills the
 * name text, and the check icon is shown only while isSelected is true.
 */
package app.adapter

import cn.allenex.flowtimezh.R
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

class EndSoundAdapter(data: MutableList<EndSound>) :
    ItemAdapter(R.layout.item_meditation_setting, data) {
    override fun convert(h_: ItemHolder?, value: Any?) {
        value as EndSound
        h_?.setText(R.id.tv_name, value.soundName)
        if (value.isSelected) {
            h_?.setShown(R.id.iv_is_check, true)
        } else {
            h_?.setShown(R.id.iv_is_check, false)
        }
    }

    data class EndSound(
        var soundName: String? = null,
        var resId: Int? = 0,
        var isSelected: Boolean = false
    )
}
