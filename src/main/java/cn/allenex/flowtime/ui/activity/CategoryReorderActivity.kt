/*
 * Lets the user drag their category preferences into a new order and sends the user goal to the
 * server when they leave. onCreate builds the draggable list from the goal stored for the current
 * user and attaches CategoryPreferenceSaver as the drag listener with the DAO. It then sets up the
 * presenter and the loading dialog and reads the goal into the userGoal field. Both the back icon
 * and the back key go through saveGoal, and onDestroy disposes the presenter.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CategoryEditAdapter
import app.ui.handlers.BaseActivity
import app.ui.handlers.CategoryPreferenceSaver
import app.ui.handlers.CategoryReorderCallback
import ui.adapter.ItemDragAndSwipeCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_category_reorder.*
import repository.findUserGoal

class CategoryReorderActivity : BaseActivity() {
    private var presenter: UserGoalPresenter? = null
    private var reorderSaveDialog: LoadingDialog? = null
    /**
     * A second DAO of the same name is created locally in onCreate; this field is the one used for
     * the final findUserGoal read.
     */
    private var userGoalDao = UserGoalDao(Application.instance!!)
    var userGoal: UserGoalEntity? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_reorder)
        applyStatusBarStyle(true)
        tv_title.text = getString(R.string.category_reorder)

        iv_back.setOnClickListener {
            saveGoal()
        }
        // These locals shadow the fields of the same name. The list is built from this read, while
        // saveGoal uses the field set at the end of onCreate.
        val userGoalDao = UserGoalDao(Application.instance!!)
        val userGoal = userGoalDao.getByUser(AppPreferences.getInstance().userId)
        val categoryPreference = userGoal.categoryPreference
        // Empty pieces are dropped before parsing. For example, "3,1,,2" gives [3, 1, 2], and ""
        // gives an empty list. A non-empty piece that is not an integer makes toInt throw.
        val split = categoryPreference.split(",")
        val mutableListOf = split.filter {
            it != ""
        }.map {
            it.toInt()
        }
        val adapter = CategoryEditAdapter(mutableListOf)
        val itemTouchCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(rv_list)
        adapter.enableItemDrag(itemTouchHelper)
        adapter.dragListener = CategoryPreferenceSaver(adapter,this,userGoalDao)
        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(this)

        val userGoalView = CategoryReorderCallback(this)
        presenter = UserGoalPresenter(Application.instance!!)
        presenter?.view = userGoalView
        presenter?.initCompositeDisposable()
        reorderSaveDialog = LoadingDialog(this)
        // Must run after presenter and reorderSaveDialog exist, since saveGoal uses all three.
        this.userGoal = this.userGoalDao.findUserGoal()
    }
    fun saveGoal(){
        if(this.userGoal!=null){
            // The ready list wins. Otherwise a non-empty comma string is parsed the same way as
            // the categories, for example "5,,7" becomes [5, 7]. Any other case sends an empty
            // list.
            val favoriteLessonList = if (this.userGoal!!.favoriteLessons != null) {
                this.userGoal!!.favoriteLessons
            } else if (this.userGoal!!.favoriteLessonsString != null && this.userGoal!!.favoriteLessonsString != "") {
                val favoriteLessonsString = this.userGoal!!.favoriteLessonsString
                favoriteLessonsString?.let {
                    it.split(",").toList()
                }?.filter {
                    it != ""
                }?.map {
                    it.toInt()
                } ?: emptyList()
            } else {
                emptyList()
            }
            val putUserGoalEntity = UserGoalPutEntity()

            putUserGoalEntity.CategoryPreference = this.userGoal!!.categoryPreference
            putUserGoalEntity.FavoriteLessons = favoriteLessonList
            putUserGoalEntity.CoherenceGoal = this.userGoal!!.coherenceGoal
            putUserGoalEntity.MeditationGoal = this.userGoal!!.meditationGoal
            // With a goal present, this method does not finish the activity; it only shows the
            // dialog and starts the update request.
            reorderSaveDialog?.loading()
            presenter?.updateUserGoal(goalId = this.userGoal!!.id, entity = putUserGoalEntity)
        }else{
            // Without a stored goal, nothing is sent and the screen closes at once.
            finish()
        }
    }

    override fun onDestroy() {
        // The presenter is disposed before super so that subscriptions started after
        // initCompositeDisposable end with the activity.
        presenter?.disposeAll()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Catagory排序界面", null)
    }

    override fun onBackPressed() {
        // The key takes the same path as the back icon, so neither one leaves without first trying
        // to save.
        saveGoal()
    }
}
