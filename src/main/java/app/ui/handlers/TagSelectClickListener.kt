/*
 * Toggles the clicked tag's selection by position, refreshes the whole adapter, and lets the
 * activity re-evaluate its done button from the updated tags.
 */
package app.ui.handlers

import ui.adapter.ItemAdapter
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity

internal class TagSelectClickListener(private val activity: MeditationTagsActivity) : OnItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        activity.tags[position].isSelected = !activity.tags[position].isSelected
        adapter!!.notifyDataSetChanged()
        activity.updateDoneButton(activity.tags)
    }
}
