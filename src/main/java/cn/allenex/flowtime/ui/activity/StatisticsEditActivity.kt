/*
 * Lets the user reorder the statistics views by dragging rows. The saved order is read as JSON
 * from AppPreferences and parsed with Gson into StatisticsEditEntity rows for
 * StatisticsEditAdapter. An ItemTouchHelper built on ItemDragAndSwipeCallback handles the
 * dragging, with StatisticsEditSaveCallback as the drag listener. onEditDone posts a MessageEvent
 * on the default EventBus and closes the screen.
 */
package cn.allenex.flowtime.ui.activity

import app.adapter.StatisticsEditAdapter
import app.adapter.StatisticsEditEntity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.handlers.BaseActivity
import app.ui.handlers.StatisticsEditSaveCallback
import app.ui.handlers.StatisticsOrderListener
import java.lang.reflect.Type

class StatisticsEditActivity : BaseActivity() {

    var editAdapter: StatisticsEditAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(true)
        setLightStatusBar()
        setContentView(R.layout.activity_statistics_edit)
        initView()
    }

    private fun initView() {
        val json = AppPreferences.getInstance().statisticsViewOrder
        // The anonymous TypeToken subclass keeps the ArrayList element type, which erasure would
        // otherwise drop, so Gson builds StatisticsEditEntity objects rather than generic maps.
        val listType: Type = object : TypeToken<ArrayList<StatisticsEditEntity>>() {}.type
        val orderList = Gson().fromJson<ArrayList<StatisticsEditEntity>>(json, listType)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        editAdapter = StatisticsEditAdapter(orderList)
        val orderItemCallback = ui.adapter.ItemDragAndSwipeCallback(editAdapter!!)
        val itemTouchHelper = ItemTouchHelper(orderItemCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        editAdapter?.onItemChildClickListener = StatisticsOrderListener.orderInstance
        editAdapter?.enableItemDrag(itemTouchHelper)
        editAdapter?.dragListener = StatisticsEditSaveCallback(this)
        recyclerView.setAdapter(editAdapter)
        recyclerView.layoutManager = LinearLayoutManager(this)

    }
    /**
     * Public, with a single View parameter, which is the shape an XML onClick attribute needs. It
     * posts message code 6 and then finishes.
     */
    fun onEditDone(view: View){
        val event = MessageEvent()
        event.messageCode = 6
        event.message = "statistics edit done"
        org.greenrobot.eventbus.EventBus.getDefault().post(event)
        finish()
    }

}
