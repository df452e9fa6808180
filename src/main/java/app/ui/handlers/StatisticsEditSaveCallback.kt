/*
 * Saves the statistics view order when a drag ends, writing the edit adapter's current data as
 * JSON to AppPreferences. Drag start and moves store nothing, so only the final order is kept.
 */
package app.ui.handlers

import app.bootstrap.JsonListSerializer
import ui.adapter.OrderChangeListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.StatisticsEditActivity

class StatisticsEditSaveCallback(private val activity: StatisticsEditActivity) : OrderChangeListener {
    override fun onDragMoving() {
    }

    override fun onDragStarted() {
    }

    override fun onDragEnded() {
        // The activity's editAdapter must be set before any drag ends.
        AppPreferences.getInstance().setStatisticsViewOrder(JsonListSerializer.toJson2(activity.editAdapter!!.data))
    }
}
