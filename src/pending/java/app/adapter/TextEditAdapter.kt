package app.adapter

import cn.allenex.flowtimezh.R

/**
 * Shows each string as its label; a null entry fails the cast to String.
 */
class TextEditAdapter(list: List<String?>) : w5.c_2<Any?>(
    R.layout.item_data_edit_list, list
) {
    override fun c(holder: w5.h_2?, item: Any?) {
        val date = item as String
        holder?.d(R.id.tv_label, date)
    }
}
