/*
 * Saves the user's drag-sorted meditation view order when a drag ends, as comma-separated indexes
 * into the shared label list.
 */
package app.journey

import app.adapter.TextEditAdapter
import ui.adapter.OrderChangeListener
import cn.allenex.flowtime.app.AppPreferences
import kotlin.jvm.internal.Ref

class MeditationOrderSaver(
    private val adapterRef: Ref.ObjectRef<TextEditAdapter>,
    private val orderRef: Ref.ObjectRef<List<String>>
) :
    OrderChangeListener {
    override fun onDragStarted() {
    }

    override fun onDragMoving() {
    }

    override fun onDragEnded() {
        // Stores the new order as comma-separated indexes into the default order list
        var order = ""
        // Each shown label is looked up in the original list; for example, heart, brainwave,
        // emotion builds "1,0,2,".
        for (i in 0 until adapterRef.element.data.size) {
            order += "${orderRef.element.indexOf(adapterRef.element.data[i] as String)},"
        }
        val appPreferences = AppPreferences.getInstance()
        // Drops the trailing comma, so the fragment can read the string back with split(",").
        order = order.substring(0, order.length - 1)
        synchronized(appPreferences) {
            appPreferences.getEditor().putString("meditationViewOrderIndex", order).apply()
        }
    }
}
