/*
 * Shows a category screen with a horizontal, snapping recommendation list above a two-column
 * lesson grid, and loads both through presenters keyed by lessonId. onViewCreated puts the screen
 * into its loading state, wires the adapters and touch listeners, then calls loadRecommendations,
 * which starts both loads. Each load's callback later reports to updateEmptyState, which waits for
 * two results before revealing the lists or the retry view. View lookups go through getCachedView,
 * whose cache is cleared in onDestroyView, while the EventBus subscription and the presenter
 * disposables last until onDestroy.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LessonAdapter
import app.adapter.LessonRecommendAdapter
import androidx.recyclerview.widget.LinearSnapHelper
import app.bootstrap.DateFormatUtils
import app.ui.handlers.ClickRouter
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserActionPostEntity
import cn.allenex.flowtime.mvp.presenter.NewLessonPresenter
import cn.allenex.flowtime.mvp.presenter.RecommendLessonsPresenter
import cn.allenex.flowtime.mvp.presenter.UserActionPresenter
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryFragment : Fragment() {
    /**
     * Built when the fragment object is constructed, from the application instance rather than the
     * activity.
     */
    val lessonDao = NewLessonDao(Application.getInstance())
    var newLessonPresenter: NewLessonPresenter? = null
    var categoryTitle: String? = null
    var recommendPresenter: RecommendLessonsPresenter? = null
    /**
     * The adapters are fields, so they outlive a destroyed view and are attached again in the next
     * onViewCreated.
     */
    val recommendAdapter = LessonRecommendAdapter(arrayListOf<Any>(), 0)
    var uriCategory: String? = null
    val lessonAdapter = LessonAdapter(arrayListOf(), 1)
    /**
     * Stays -1 unless set from outside; loadRecommendations passes it unchanged to both
     * presenters.
     */
    var lessonId: Int = -1

    /**
     * Holds one result per load; updateEmptyState acts only when it holds exactly two entries, and
     * loadRecommendations empties it before each round.
     */
    val loadResults = arrayListOf<ForYouFragment.FlagHolder?>()

    /**
     * Keyed by view id; it must be emptied when the view is destroyed, otherwise it would hand
     * back views from the old layout.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the lists are wired, so both lists stay hidden and the loading animation
        // shows until updateEmptyState decides what to show.
        showLoading()

        // The !! requires the inflated layout to contain this id; a missing view throws here.
        getCachedView(R.id.rv_category_recommend_list)!!.let {
            (it as RecyclerView).adapter = recommendAdapter
            val recommendLayoutManager = LinearLayoutManager(activity)
            recommendLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = recommendLayoutManager
            it.addOnItemTouchListener(RecommendLessonClickListener(this))
            // Makes a fling settle with one item snapped into place rather than stopping between
            // items.
            LinearSnapHelper().attachToRecyclerView(it)
        }
        getCachedView(R.id.rv_category_lesson_list)!!.let {
            (it as RecyclerView).adapter = lessonAdapter

            val lessonLayoutManager = GridLayoutManager(activity, 2)
            it.layoutManager = lessonLayoutManager
            it.addOnItemTouchListener(LessonItemClickListener(this))
        }
        loadRecommendations()
    }

    fun postUserAction(lessonId: Int, interaction: String, title: String?, index: Int) {
        val model = UserActionPostEntity()
        model.Interaction = interaction
        model.LessonID = lessonId
        model.TriggerTime = DateFormatUtils.format(System.currentTimeMillis())
        model.URICategory = uriCategory
        model.URIList = title
        model.URIListOrder = index
        model.UserID = AppPreferences.getInstance().userId
        model.Platform = 2
        UserActionPresenter(Application.getInstance()).postUserAction(model)
    }

    // Once both loads have reported, shows the lists or the retry view
    fun updateEmptyState(flagHolder: ForYouFragment.FlagHolder?) {
        loadResults.add(flagHolder)
        // The first result returns here, and the second decides the outcome. For example, if
        // recommendations report flag true and lessons report flag false, size is 2 and all() is
        // false, so the retry view is shown.
        if (loadResults.size != 2) return
        // A null holder counts as a failure, because null?.flag is not true.
        if (loadResults.all { it?.flag == true }) {
            getCachedView(R.id.rv_category_recommend_list)!!.let {
                (it as RecyclerView).visibility = View.VISIBLE
            }
            getCachedView(R.id.rv_category_lesson_list)!!.let {
                (it as RecyclerView).visibility = View.VISIBLE
            }
            getCachedView(R.id.rl_empty_view)!!.let {
                (it as RelativeLayout).visibility = View.GONE
            }
        } else {
            getCachedView(R.id.rv_category_recommend_list)!!.let {
                (it as RecyclerView).visibility = View.GONE
            }
            getCachedView(R.id.rv_category_lesson_list)!!.let {
                (it as RecyclerView).visibility = View.GONE
            }
            getCachedView(R.id.rl_empty_view)!!.let {
                (it as RelativeLayout).visibility = View.VISIBLE
            }
            getCachedView(R.id.tv_error_tip)!!.let {
                (it as TextView).visibility = View.VISIBLE
            }
            getCachedView(R.id.tv_restore)!!.let {
                (it as TextView).visibility = View.VISIBLE
            }
            (getCachedView(R.id.tv_restore) as TextView).setOnClickListener(ClickRouter(this, 1))

            // Only the failure branch hides the loading animation here.
            getCachedView(R.id.lav_loading)!!.let {
                (it as LottieAnimationView).visibility = View.GONE
            }
        }
    }

    fun loadRecommendations() {
        // Clearing first lets a retry start a fresh round that collects two new results.
        loadResults.clear()
        val recommendCallback = RecommendLoadCallback(this)
        recommendPresenter = RecommendLessonsPresenter(Application.getInstance())
        recommendPresenter?.let {
            // Each presenter gets a new CompositeDisposable, and onDestroy disposes these.
            it.mCompositeDisposable = CompositeDisposable()
            // The callback is attached before the load starts, so the result has a receiver.
            it.view = recommendCallback
            it.loadRecommend(lessonId)
        }

        val lessonCallback = LessonLoadCallback(this)
        newLessonPresenter = NewLessonPresenter(Application.getInstance())
        newLessonPresenter?.let {
            it.mCompositeDisposable = CompositeDisposable()
            it.view = lessonCallback
            it.loadLessons(lessonId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration happens per view creation but unregistration only in onDestroy, so a
        // recreated view skips registering a subscriber that is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed layout; clearing forces fresh lookups against
        // the next view.
        viewCache.clear()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        newLessonPresenter?.mCompositeDisposable?.dispose()
        recommendPresenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Code 7 only redraws both lists from the data they already hold; every other code is
        // ignored.
        when (messageEvent.messageCode) {
            7 -> {
                recommendAdapter.notifyDataSetChanged()
                lessonAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * Sets the starting state before results arrive: both lists, the error text and the retry
     * button are hidden, and the empty container and loading animation are shown.
     */
    fun showLoading() {
        getCachedView(R.id.rv_category_recommend_list)!!.let {
            (it as RecyclerView).visibility = View.GONE
        }
        getCachedView(R.id.rv_category_lesson_list)!!.let {
            (it as RecyclerView).visibility = View.GONE
        }
        getCachedView(R.id.rl_empty_view)!!.let {
            (it as RelativeLayout).visibility = View.VISIBLE
        }
        getCachedView(R.id.tv_error_tip)!!.let {
            (it as TextView).visibility = View.GONE
        }
        getCachedView(R.id.tv_restore)!!.let {
            (it as TextView).visibility = View.GONE
        }
        getCachedView(R.id.lav_loading)!!.let {
            (it as LottieAnimationView).visibility = View.VISIBLE
        }
    }

    // Finds a view in the fragment's layout and remembers it once found
    fun getCachedView(viewId: Int): View? {
        // Returns null when the fragment has no view or the id is absent. A null result is not
        // cached, so a later call looks again.
        return viewCache[viewId] ?: (view?.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        })
    }
}
