/*
 * Shows the current user's usage sessions in a list where they can be edited and deleted. onCreate
 * loads the records once from UsageRecordDao, gives SessionListAdapter its own copy, and wires the
 * title bar's menu text, whose label doubles as the edit state. Deletes go through
 * DeleteUsageRecordPresenter, whose CompositeDisposable is created here and disposed in onDestroy.
 */
package cn.allenex.flowtime.ui.activity

import cn.allenex.flowtime.mvp.view.BaseView
import app.adapter.SessionListAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.presenter.DeleteUsageRecordPresenter
import cn.allenex.flowtimezh.R
import app.ui.handlers.ActionClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.SessionDeleteCallback
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_sessions_list.*

class SessionsListActivity : BaseActivity() {

    var deleteRecordPresenter: DeleteUsageRecordPresenter?=null
    @JvmField var sessionAdapter: SessionListAdapter?=null
    var usageRecordDao: UsageRecordDao? = null
    // Read once in onCreate. The adapter works on a separate copy, so removals made there never
    // show up in this list.
    @JvmField var usageRecords: List<UsageRecordModel> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sessions_list)
        applyStatusBarStyle(true)
        usageRecordDao = UsageRecordDao(Application.instance!!)
        usageRecords = usageRecordDao!!.getByUser(AppPreferences.getInstance().userId)

        layoutTitle.setBackgroundColor(Color.TRANSPARENT)

        setupEditable()
        setupListAdapter()
        // The menu's fuller handler: edit, cancel, and delete of the checked sessions once any is
        // checked (asked first); a deleted session is marked so locally and the list reloads.
        val deleteButtonShowListener = Ref.ObjectRef<(Boolean) -> Unit>()
        // Called with whether any session is checked. It switches the menu label between delete
        // and cancel.
        deleteButtonShowListener.element = { anyChecked ->
            tv_menu_text.text = getString(if (anyChecked) R.string.delete else R.string.dialogCancel)
        }
        // This runs after setupEditable, so it replaces the edit toggle installed there, because a
        // View keeps only one click listener.
        tv_menu_text.setOnClickListener(ActionClickListener(this, deleteButtonShowListener, 1))
        // This must come after setupListAdapter, which creates deleteRecordPresenter. Before that,
        // the safe call would do nothing.
        deleteRecordPresenter?.view = SessionDeleteCallback(this)
    }

    private fun setupEditable(){
        iv_back.visibility=View.VISIBLE
        iv_back.setOnClickListener { onBackPressed() }
        tv_title.text = getString(R.string.session_list_title)
        tv_menu_text.visibility= View.VISIBLE
        tv_menu_text.text = getString(R.string.fragment_data_edit)
        // The label is the state here. "Edit" turns edit mode on and shows "done", and "done"
        // turns it off. Any other label, such as delete or cancel, makes the click do nothing.
        tv_menu_text.setOnClickListener {
            if(tv_menu_text.text==getString(R.string.fragment_data_edit)){
                tv_menu_text.text = getString(R.string.button_done)
                sessionAdapter?.setEditMode(true,null)
            }else if(tv_menu_text.text==getString(R.string.button_done)){
                tv_menu_text.text = getString(R.string.fragment_data_edit)
                sessionAdapter?.setEditMode(false,null)
            }
        }
    }

    private fun setupListAdapter(){
        // toMutableList hands the adapter a new list that it can remove items from without
        // touching usageRecords.
        sessionAdapter = SessionListAdapter(usageRecords.toMutableList())
        rv_session_list.adapter = sessionAdapter
        rv_session_list.layoutManager = LinearLayoutManager(this)
        deleteRecordPresenter = DeleteUsageRecordPresenter(Application.instance!!)
        deleteRecordPresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        deleteRecordPresenter?.setView(object : BaseView<Pair<Int, Long>>{
            override fun showLoading() {
            }

            override fun dataIsNull() {
            }

            override fun hideLoading() {
            }

            override fun onFailed(error: String) {
            }

            override fun onFinished() {
            }

            // Only a 200 code removes a row: the session whose id is the pair's second value. All
            // other codes, and the empty failure callbacks, leave the list as it is.
            override fun onSucceed(result: Pair<Int, Long>) {
                if(result.first == 200){
                    sessionAdapter?.deleteItem(result.second)
                }
            }

        })
    }



    override fun onDestroy() {
        // Disposed before super. After this, the composite at once disposes anything that is added
        // to it later.
        deleteRecordPresenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    // Leaves edit mode and sets the label back to "edit", which is the state the toggle in
    // setupEditable expects next.
    fun resetEditState(){
        sessionAdapter?.setEditMode(false,null)
        tv_menu_text.text = getString(R.string.fragment_data_edit)
    }


    companion object {
        const val DEFAULT_VALUE = 0
        const val INITIAL_VALUE = 0
    }
}
