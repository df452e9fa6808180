/*
 * Shows the three meditation views as a drag-sortable list, ordered by a comma-separated index
 * string read from preferences. The saved indexes are mapped to string-resource labels for a
 * TextEditAdapter, and an ItemTouchHelper on the RecyclerView enables dragging. The adapter and
 * label list are wrapped in Ref holders and shared with MeditationOrderSaver, which writes the new
 * order back when a drag ends.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TextEditAdapter
import ui.adapter.ItemDragAndSwipeCallback
import app.ui.handlers.CommonButtonClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Ref

class MeditationOrderFragment : Fragment() {
    lateinit var mSelfView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mSelfView = inflater.inflate(R.layout.fragment_data_edit, container, false)
        // A label's position in this list is the number stored for it, and the saver looks labels
        // up in this same list.
        val orderList = Ref.ObjectRef<List<String>>()
        orderList.element = arrayOf(
            getString(R.string.meditation_brainwave), getString(R.string.meditation_heart),
            getString(R.string.meditation_emotion)
        ).toList()
        val appPreferences = AppPreferences.getInstance()
        // Reads under the same lock the saver uses for writing; with nothing saved, the default is
        // "0,1,2", which is the resource order.
        val order =
            synchronized(appPreferences) {
                appPreferences.getPreferences().getString(
                    "meditationViewOrderIndex",
                    "$DEFAULT_ORDER_INDEX,1,2",
                )!!
            }
        // Saved order is a comma-separated list of indexes into orderList
        val orderIndexList = order.split(",")
        val rvOrder = mSelfView.findViewById<RecyclerView>(R.id.rv_data_edit_list)
        val realAdapter = Ref.ObjectRef<TextEditAdapter>()
        // Each entry must parse as an Int in 0..2, or toInt or the list lookup throws; for
        // example, "2,0,1" lists the emotion, brainwave and heart labels.
        realAdapter.element = TextEditAdapter(orderIndexList.map { orderList.element[it.toInt()] })
        val itemTouchCallback =
            ItemDragAndSwipeCallback(realAdapter.element)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(rvOrder)
        realAdapter.element.enableItemDrag(itemTouchHelper)
        realAdapter.element.dragListener = MeditationOrderSaver(realAdapter, orderList)
        rvOrder.adapter = realAdapter.element
        rvOrder.layoutManager = LinearLayoutManager(activity)
        mSelfView.findViewById<TextView>(R.id.tv_edit_done)
            .setOnClickListener(CommonButtonClickListener.ARG_DONE)
        return mSelfView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_ORDER_INDEX = 0
    }

}
