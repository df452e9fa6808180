/*
 * Keeps three parallel structures in step: categories feeds the strip adapter, fragments holds one
 * child fragment per category, and loadedPositions records which of those are attached to the
 * container. setupCategoryList seeds slot 0 and the click handling. loadCategories fetches the
 * server list, stores it through CategoryDao and rebuilds both lists, and an event with code 22
 * tears everything down and runs both again. A tab switch hides the old child and shows the new
 * one, adding it on first use. setupCategoryList calls requireView, so it needs the view to exist
 * already.
 */
package app.journey

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CategoryAdapter
import androidx.recyclerview.widget.LinearSnapHelper
import cn.allenex.flowtime.mvp.view.CategoryView
import analytics.Analytics
import ui.adapter.ItemAdapter
import ui.adapter.OnItemClickListener
import app.ui.handlers.ClickRouter
import app.ui.handlers.ViewClickDispatcher
import utils.DensityUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CategoryDao
import cn.allenex.flowtime.database.model.CategoryModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.presenter.CourseCategoryPresenter
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.view.ForyouDeviceConnectView
import cn.allenex.flowtimezh.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts a horizontal category strip above a container of child fragments. Slot 0 is always the
 * local "For you" entry; later slots mirror the server category list.
 */
class HomeFragment : Fragment() {

    /**
     * Recreated by every setupCategoryList, and onCategories puts whichever instance is current
     * back at slot 0.
     */
    var forYouFragment: ForYouFragment? = null
    var categoryAdapter: CategoryAdapter? = null
    /**
     * Replaced by each loadCategories call; only the latest one is disposed in onDestroy.
     */
    private var presenter: CourseCategoryPresenter? = null
    /**
     * Slot 0 is the local entry, which has no server id; later items are the server models as
     * received.
     */
    private val categories = ArrayList<CategoryModel>()
    lateinit var selfView: View
    /**
     * Holds only slot 0 until onCategories appends one CategoryFragment per server category.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Positions whose fragment has been added to the child manager. Each fragment is added once,
     * then only hidden and shown.
     */
    private val loadedPositions = ArrayList<Int>()
    /**
     * Index into both categories and fragments, which stay aligned: slot i of one belongs to slot
     * i of the other.
     */
    private var selectedPosition = INITIAL_INDEX

    /**
     * Only inflates and registers; the strip, device view and fetch are wired in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        selfView = inflater.inflate(R.layout.fragment_home, container, false)
        // onCreateView runs again when the view is recreated, so the guard keeps this fragment
        // from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return selfView
    }

    /**
     * Unregisters in onDestroy rather than onDestroyView, to match the guarded registration that
     * survives view recreation.
     */
    override fun onDestroy() {
        presenter?.mCompositeDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.messageCode) {
            // Code 5 and any unlisted code are received and ignored.
            5 -> {
            }
            // Code 19 refetches through the current presenter and its callback, so onCategories
            // rebuilds the lists again. It does nothing if no load has started yet.
            19 -> presenter?.loadCourseCategory()
            22 -> {
                // Only added fragments are removed. The lists are then rebuilt from scratch, with
                // "For you" again at slot 0.
                for (pos in loadedPositions) {
                    childFragmentManager
                        .beginTransaction()
                        .remove(fragments.get(pos))
                        .commit()
                }
                fragments.clear()
                loadedPositions.clear()
                selectedPosition = INITIAL_INDEX
                // Everything is emptied before setupCategoryList, which appends the new "For you"
                // entry and fragment. That order lets them land at slot 0 again.
                categories.clear()
                setupCategoryList()
                loadCategories()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen name is reported again on every resume, not only on the first display.
        val analytics = FirebaseAnalytics.getInstance(requireActivity())
        analytics.setCurrentScreen(requireActivity(), "Foryou界面", null /* class override */)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slot 0 is seeded before the device view and the category fetch are set up.
        setupCategoryList()
        // Reconnects only when at least one stored device address is non-empty.
        if (AppPreferences.getInstance().bleMac != "" ||AppPreferences.getInstance().bleCushionMac!="") {
            requireView().findViewById<ForyouDeviceConnectView>(R.id.iv_device).reconnect()
        }
        requireView().findViewById<ForyouDeviceConnectView>(R.id.iv_device)
            .setOnClickListener(ViewClickDispatcher(this, 1))
        requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
            .setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
            .setExpandedTitleTypeface(Typeface.DEFAULT_BOLD)
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl).setCollapsedTitleTextColor(
            (requireActivity() as MainActivity).getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        // Snapping makes a fling of the strip settle with the nearest item centred.
        val recyclerSetup = LinearSnapHelper()
        recyclerSetup.attachToRecyclerView(requireView().findViewById(R.id.rv_category))
        // The fetch starts after setupCategoryList, so onCategories always finds slot 0 and
        // forYouFragment already set.
        loadCategories()
    }

    private fun setupCategoryList() {
        var lesson = CategoryModel()
        lesson.name = "For you"
        lesson.isSelected = true
        // Appends rather than resets, so a rebuild must clear categories first, as code 22 does.
        categories.add(lesson)
        // The new adapter wraps the same categories list, so later changes to that list appear
        // after notifyDataSetChanged.
        categoryAdapter = CategoryAdapter(categories)
        requireView().findViewById<RecyclerView>(R.id.rv_category).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemClick(adapter: ItemAdapter, position: Int) {
                // Single selection: every flag is cleared before the clicked one is set.
                for (category in categories) {
                    category.isSelected = false
                }
                // Clicks index into categories directly, so the header view must not shift item
                // positions passed to this listener.
                categories[position].isSelected = true
                categoryAdapter?.notifyDataSetChanged()
                // The previous tab is only hidden, so it keeps its state and is not recreated when
                // selected again.
                if (position != selectedPosition) {
                    childFragmentManager
                        .beginTransaction()
                        .hide(fragments.get(selectedPosition))
                        .commit()
                }
                // Adds the fragment lazily on first selection. Any later commit only toggles
                // visibility.
                if (!loadedPositions.contains(position)) {
                    loadedPositions.add(position)
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.ll_container, fragments.get(position), null)
                        .commit()
                }
                // show is committed on every click, including a click on the tab already shown.
                childFragmentManager
                    .beginTransaction()
                    .show(fragments.get(position))
                    .commit()
                // Recorded after the transactions, so the next click hides this tab.
                selectedPosition = position
                val analytics = FirebaseAnalytics.getInstance(requireActivity())
                analytics.setCurrentScreen(
                    requireActivity(),
                    "${categories[position].name}课程界面",
                    null /* class override */
                )
                // Event id is the position offset by 2802, e.g. position 3 logs "2805".
                Analytics.logEvent(
                    activity!!, (position + 2802).toString(), "Meditation界面 " + categories[position].name + "课程"
                )
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_category).adapter = categoryAdapter
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_category).layoutManager =
            linearLayoutManager
        // Inflated without a parent, so it has no layout params until it is added to the header
        // layout; the size changes below must come after that.
        var footView = LayoutInflater.from(activity).inflate(R.layout.foot_category_list, null)
        footView.setOnClickListener(ClickRouter(this, 2))
        // Reuses the header slot if one exists, so repeated setup does not stack footer views.
        if (categoryAdapter!!.headerLayoutCount > 0) {
            categoryAdapter!!.headerLayout.removeViewAt(0)
            categoryAdapter!!.headerLayout.addView(footView, 0)
        } else {
            categoryAdapter!!.addHeaderView(footView, 0, LinearLayout.HORIZONTAL)
        }
        // Full strip height and 24 dp wide, with a 20 dp right margin separating it from the
        // items.
        footView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        footView.layoutParams.width = DensityUtils.dpToPx(24f).toInt()
        (footView.layoutParams as LinearLayout.LayoutParams)
            .setMargins(0, 0, DensityUtils.dpToPx(20f).toInt(), 0)
        // Each setup creates a new "For you" fragment. Slot 0 of fragments must keep pointing at
        // it, because loadCategories reuses this field.
        forYouFragment = ForYouFragment()
        // Appended, not set, so fragments must be empty here for the new instance to land at slot
        // 0.
        fragments.add(forYouFragment!!)
        // Slot 0 counts as loaded right away, since it is added below without a click.
        loadedPositions.add(INITIAL_INDEX)
        // Slot 0 is attached to the container at once and stays visible, since nothing here hides
        // it.
        childFragmentManager
            .beginTransaction()
            .add(R.id.ll_container, fragments.get(INITIAL_INDEX), null)
            .commit()
    }

    /**
     * Results arrive in onCategories, which persists them, rebuilds categories and fragments
     * together, and resets the selection to slot 0.
     */
    protected fun loadCategories() {
        var courseView: CategoryView = object : CategoryView {


            // Empty or null results leave the current list and fragments untouched.
            override fun onCategories(categoryModels: List<CategoryModel>?) {
                if (categoryModels.isNullOrEmpty()) return
                val categoryDao = CategoryDao(Application.getInstance())
                // Upserts by server id. An existing row keeps its local mId, so the update
                // replaces that row rather than adding a duplicate.
                for (i in categoryModels.indices) {
                    // A database error on one row is logged and the loop goes on with the next.
                    // That model is still shown in the strip.
                    try {
                        val categoryModelList = categoryDao.categoryDao.queryBuilder()
                        // Rows are matched on the server id column. Two received items with the
                        // same id therefore share one row: the first creates it and the second
                        // updates it.
                        categoryModelList.where().eq("id", categoryModels[i].id)
                        val results: MutableList<CategoryModel> = categoryModelList.query() ?: ArrayList<CategoryModel>()
                        if (results.size == 0) {
                            categoryDao.categoryDao.create(categoryModels[i])
                        } else {
                            categoryModels[i].setmId(results[0].getmId())
                            categoryDao.categoryDao.update(categoryModels[i])
                        }
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }

                }
                // Rebuilt with the same local "For you" entry first, so server category k ends up
                // at position k + 1.
                categories.clear()
                var lesson = CategoryModel()
                lesson.name = "For you"
                lesson.isSelected = true
                categories.add(lesson)
                categories.addAll(categoryModels)
                // The adapter is refreshed before the fragments are rebuilt, so the strip shows
                // the new names first.
                categoryAdapter?.notifyDataSetChanged()
                // Replaces the fragment list. Fragments added under the old list, other than
                // slot 0, are removed, and "For you" is shown as the selected tab again.
                for (pos in loadedPositions) {
                    if (pos == INITIAL_INDEX) continue
                    childFragmentManager
                        .beginTransaction()
                        .remove(fragments.get(pos))
                        .commit()
                }
                // From here on only slot 0 counts as added. The removed fragments are not reused,
                // because new ones are built below.
                loadedPositions.clear()
                loadedPositions.add(INITIAL_INDEX)
                // show keeps "For you" visible even if an earlier click hid it.
                childFragmentManager
                    .beginTransaction()
                    .show(forYouFragment!!)
                    .commit()
                selectedPosition = INITIAL_INDEX
                // Rebuilt in the same order as categories, so fragments[i] belongs to
                // categories[i]; for example, three server categories give four fragments.
                fragments.clear()
                fragments.add(forYouFragment!!)
                if (!categories.isNullOrEmpty()) {
                    for (i in 0 until categories.size) {
                        // Slot 0 already holds forYouFragment, which was re-added above.
                        if (i == INITIAL_INDEX) continue
                        val f = CategoryFragment()
                        val uriId = categories.get(i).id
                        // lessonId takes the category's server id.
                        f.lessonId = uriId
                        // The title is read back from the database row just upserted, not taken
                        // from the server model.
                        val categoryTitle: String? =
                            CategoryDao(Application.getInstance())?.getById(
                                uriId
                            )?.name
                        // Null when the row was never stored, for example after a database error
                        // above, and a null title falls to the empty category string.
                        f.categoryTitle = categoryTitle
                        // A title with no entry in this table gets an empty category string.
                        val uriCategory =
                            when (categoryTitle) {
                                "Beginner" -> "31"
                                "Anxiety" -> "30"
                                "Focus" -> "33"
                                "Relationships" -> "32"
                                "Sleep" -> "34"
                                "Stress" -> "36"
                                "Relax" -> "37"
                                "Slef-care" -> "35"
                                "Moments" -> "38"
                                "Like" -> "39"
                                else -> ""
                            }
                        f.uriCategory = uriCategory
                        fragments.add(f)
                    }
                }
            }
            override fun onError(error: String) {
                // Errors are only logged, and the strip and fragments stay as they were.
                Analytics.logError(activity!!,error)
            }
        }
        presenter = CourseCategoryPresenter(Application.getInstance())
        presenter!!.view = courseView
        // A new disposable per load. onDestroy disposes only the one from the most recent
        // presenter.
        presenter?.mCompositeDisposable = CompositeDisposable()
        presenter?.loadCourseCategory()
    }

    companion object {
        /**
         * Slot of the local "For you" entry in categories, fragments and loadedPositions alike.
         */
        const val INITIAL_INDEX = 0
    }
}
