/*
 * Binds each statistics-edit entry to a row with its label and a switch set from isShow, and
 * registers the switch for the adapter's child-click handling.
 */
package app.adapter

import android.widget.Switch
import cn.allenex.flowtimezh.R
import ui.adapter.BaseItemAdapter
import ui.adapter.ItemHolder

/**
 * Edit statistics adapter.
 */
class StatisticsEditAdapter(list: MutableList<StatisticsEditEntity>?) : BaseItemAdapter(R.layout.item_statistics_edit_list, list) {
    override fun convert(helper: ItemHolder?, item: Any?) {
        item as StatisticsEditEntity
        helper?.setText(R.id.tv_label, item.name)
        helper?.getView<Switch>(R.id.switch_is_view_show)?.isChecked = item.isShow
        helper?.addOnClickListener(R.id.switch_is_view_show)
    }
}
