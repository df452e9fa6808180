package app.ui.handlers

import app.widget.ItemAdapter
import app.widget.ItemClickListener
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity

internal class TagSelectClickListener(private val activity: MeditationTagsActivity) : ItemClickListener() {
    override fun onItemClick(adapter: ItemAdapter?, position: Int) {
        // Tapping toggles the selection; the adapter is redrawn before the done button is
        // recomputed from the same list.
        activity.tags[position].isSelected = !activity.tags[position].isSelected
        adapter!!.notifyDataSetChanged()
        activity.updateDoneButton(activity.tags)
    }
}
