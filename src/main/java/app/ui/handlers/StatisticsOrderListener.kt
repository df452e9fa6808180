/*
 * Persists statistics row visibility. When a row's show switch is clicked, the row's entity takes
 * the switch state, and the whole adapter list is saved as JSON in AppPreferences. Popup dismissal
 * does nothing. The companion also offers a helper that appends to a builder and returns the
 * calling thread's stack trace.
 */
package app.ui.handlers

import android.view.View
import android.widget.Switch

import app.adapter.StatisticsEditEntity
import app.bootstrap.JsonListSerializer
import ui.adapter.ItemAdapter
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R

class StatisticsOrderListener : ItemAdapter.OnItemChildClickListener, androidx.appcompat.widget.PopupMenu.OnDismissListener {
    companion object {
        /**
         * The class has no fields, so the two shared instances hold no separate state.
         */
        @JvmField
        val orderInstance = StatisticsOrderListener()

        @JvmField
        val altOrderInstance = StatisticsOrderListener()

        // Appends the text and the separator, then returns the current thread's stack trace.
        @JvmStatic
        fun appendAndCaptureStackTrace(builder: StringBuilder, text: String, separator: Char): Array<StackTraceElement> {
            builder.append(text)
            builder.append(separator)
            return Thread.currentThread().stackTrace
        }
    }

    /** Closing the spectrum view's menu needs nothing further. */
    override fun onDismiss(menu: androidx.appcompat.widget.PopupMenu?) {
    }

    override fun onItemChildClick(adapter: ItemAdapter, view: View, position: Int) {
        // Clicks on any other child view are ignored.
        if (view.id == R.id.switch_is_view_show) {
            // The item at this position must be a StatisticsEditEntity and the clicked view a
            // Switch, or the casts throw.
            val item = adapter.getItem(position) as StatisticsEditEntity
            item.isShow = (view as Switch).isChecked
            // The whole list is saved, not just the changed item, so order and visibility are
            // stored together.
            AppPreferences.getInstance().setStatisticsViewOrder(JsonListSerializer.toJson2(adapter.data))
        }
    }
}
