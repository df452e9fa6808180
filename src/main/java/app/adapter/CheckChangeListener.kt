/*
 * Keeps each row's isSelected flag in step with its check box, then reports to the owning
 * adapter's callback whether any listed record is now selected.
 */
package app.adapter

import android.widget.CompoundButton
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

/**
 * Check box of a journey row (JourneyListAdapter or SessionListAdapter): marks the row's record
 * selected or not, then tells the adapter's callback whether any row is selected now.
 */
class CheckChangeListener(val adapter: ItemAdapter, val helper: ItemHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The holder's position counts header views, so headerLayoutCount is subtracted to index
        // the adapter's data.
        val item = adapter.getItem(helper.adapterPosition - adapter.headerLayoutCount)
        when (item) {
            is UserLessonEntity -> item.isSelected = isChecked
            is UsageRecordModel -> item.isSelected = isChecked
            else -> return
        }
        // The flag is set above first, so the any() scan below already counts this row. A row of
        // any other item type returns early, and no callback is called.
        when (adapter) {
            is JourneyListAdapter -> adapter.deleteBtnListener?.invoke(
                adapter.data.any { (it as? UserLessonEntity)?.isSelected == true })
            is SessionListAdapter -> adapter.selectionCallback?.invoke(
                adapter.data.any { (it as? UsageRecordModel)?.isSelected == true })
        }
    }
}
