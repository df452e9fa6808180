package app.adapter

import cn.allenex.flowtimezh.R

/**
 * Shows each string as its label; a null entry fails the cast to String.
 */
class TextEditAdapter(list: List<String?>) : ui.adapter.BaseItemAdapter(
    R.layout.item_data_edit_list, list
) {
    override fun convert(holder: ui.adapter.ItemHolder?, item: Any?) {
        val date = item as String
        holder?.setText(R.id.tv_label, date)
    }
}
