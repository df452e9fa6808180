/*
 * Opens DataActivity for a tapped report row. target must be a JourneyListFragment attached to an
 * activity, and only clicks on ll_item act. The item at the position must be a UserLessonEntity,
 * whose id goes out as the recordId extra.
 */
package app.ui.handlers

import analytics.Analytics
import android.content.Intent
import android.view.View
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.ui.activity.DataActivity
import cn.allenex.flowtimezh.R
import app.journey.JourneyListFragment

class ReportItemClickListener(private val target: Any) : ui.adapter.ItemAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: ui.adapter.ItemAdapter?, view: View, position: Int) {
        val fragment = target as JourneyListFragment
        if (view.id == R.id.ll_item) {
            Analytics.log(fragment.activity!!, "1102","报表列表界面 选择报表")
            val intent = Intent(
                fragment.activity,
                DataActivity::class.java
            )
            intent.putExtra("recordId",
                (adapter?.getItem(position) as UserLessonEntity).id)
            fragment.startActivity(intent)
        }
    }
}
