/*
 * Hosts a two-tab pager with a journal list at index 0 and a statistics page at index 1, and wires
 * the header's title, calendar, edit and select-all controls to the journal page. It listens on
 * EventBus for message events that name the user's first usage record. When one matches, it shows
 * an animated share menu with a tip popup that closes after five seconds or when the animation
 * ends. A page listener restyles the header as the user swipes. The bus is registered in
 * onCreateView and unregistered in onDestroy, and the handler reaches views only through safe
 * calls on rootView.
 */
package app.journey

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import cn.allenex.flowtime.ui.activity.MainActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StatisticsFragment : Fragment() {
    /**
     * Tab labels in page order. They are set in onCreateView and read by the adapter, which
     * requires them to be non-null.
     */
    private var tabTitles: Array<String>? = null
    var journalFragment: JourneyListFragment? = null
    /**
     * Holds -1 until the view is created, then -2 when the user has no records, otherwise the id
     * of the first row returned for the user.
     */
    private var recordId = -1
    var rootView: View? = null
    /**
     * Looks up a view in the current root and returns null when no view has been created.
     */
    fun findCachedView(id: Int): View? = rootView?.findViewById(id)
    private var sharePopup: PopupWindow? = null
    private val pageFragments = ArrayList<Fragment>()

    companion object {
        const val JOURNAL_PAGE_INDEX = 0
    }

    /**
     * Declared inner so it can read the outer fragment's pageFragments and tabTitles; each
     * position indexes both lists directly.
     */
    inner class StatisticsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int = pageFragments.size

        override fun getItem(position: Int): Fragment {
            return pageFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles!!.get(position)
        }
    }

    /**
     * Restores the static menu icon, hides the animation, and closes the tip popup if one was
     * created.
     */
    private fun dismissSharePopup() {
        rootView?.findViewById<ImageView>(R.id.iv_menu_icon)?.visibility = View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.visibility = View.GONE
        sharePopup?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The guard prevents a second registration when the view is recreated while this fragment
        // instance is still alive, since only onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        tabTitles = arrayOf(getString(R.string.journal), getString(R.string.statistics))
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false)
        return rootView
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Events are delivered on the main thread, so the view changes below run where Android
     * requires them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only code 10 events whose message equals this record's id as text show the share menu;
        // every other event takes the else branch and closes it. Example: with recordId 42,
        // message "42" and data "report", the flag "42_0" is stored; any other data stores "42_1".
        if (event.messageCode == 10 && event.message == recordId.toString()) {
            if (event.data == "report") {
                AppPreferences.getInstance().setBooleanFlag("${recordId}_0")
            } else {
                AppPreferences.getInstance().setBooleanFlag("${recordId}_1")
            }
            rootView?.findViewById<ImageView>(R.id.iv_menu_icon)?.visibility = View.GONE
            rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.visibility = View.VISIBLE
            rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.addAnimatorListener(MenuAnimationListener(this))
            rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.setOnClickListener {
                Analytics.logEvent(requireActivity(), "306", "Click Share Menu in Journey")
                openShare()
            }
            // Inflated without a parent because the layout belongs to the popup window, not to
            // this fragment's view tree.
            val popupView = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_share_tip, null)
            sharePopup = 
                PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Posted so that the popup is anchored only after the animation view, which was just
            // made visible, has been laid out.
            rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.post {
                sharePopup?.showAsDropDown(
                    rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)
                    , 0, 0, Gravity.START
                )
            }
            // When the animation finishes, the menu reverts to its static icon and the popup
            // closes.
            rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    dismissSharePopup()
                }
            })
            // Closes the tip after 5000 ms even if the animation is still running; the menu icon
            // is left as it is.
            Handler().postDelayed({
                sharePopup?.dismiss()
            },5000)
        } else {
            dismissSharePopup()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to Firebase Analytics on every resume, so returning from another
        // screen counts again.
        FirebaseAnalytics.getInstance(requireActivity()).setCurrentScreen(requireActivity(),
            "Statistics\u754c\u9762", null)
    }

    /**
     * Closes the tip before handing off. The cast throws if the host activity is not a
     * MainActivity.
     */
    private fun openShare() {
        sharePopup?.dismiss()
        (requireActivity() as MainActivity).openShare()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ll_bg)
            .setBackgroundColor(requireActivity().getColor(R.color.statisticsBg))
        val usageRecordDao = UsageRecordDao(requireActivity())
        recordId = -1
        // A value of -2 marks a user with no records; otherwise records[0] is whichever row the
        // DAO returns first.
        val records = usageRecordDao.getByUser(AppPreferences.getInstance().userId)
         if (records.isNullOrEmpty()) {
             recordId = -2
         } else {
             recordId = records[0].id
         }

        if (pageFragments.isEmpty()) {
            journalFragment = JourneyListFragment()

            // Page order must match tabTitles and JOURNAL_PAGE_INDEX: journal at 0, statistics at 1.
            // The list is filled only once, so a recreated view keeps the same two pages.
            pageFragments.add(journalFragment!!)
            pageFragments.add(StatisticsDataFragment())
        }
        // A new adapter is set each time the view is created, but it reuses the retained page
        // list.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            StatisticsPagerAdapter(childFragmentManager)
        // During swipes the listener resizes the titles, and on selection it hides the calendar
        // and edit controls away from the journal page.
        requireView().findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(StatisticsPageListener(this))
        // Switches to the journal first so that the date picker it opens belongs to the visible
        // page; the picker is given the clicked view.
        requireView().findViewById<RelativeLayout>(R.id.iv_calendar).setOnClickListener {
            switchTabTo(JOURNAL_PAGE_INDEX)
            journalFragment!!.showDatePicker(it)
        }

        requireView().findViewById<TextView>(R.id.tv_title_journey)
            .setOnClickListener {
                switchTabTo(JOURNAL_PAGE_INDEX)
            }
        requireView().findViewById<TextView>(R.id.tv_title_statistics)
            .setOnClickListener {
                switchTabTo(JOURNAL_PAGE_INDEX + 1)
            }
        requireView().findViewById<TextView>(R.id.tv_edit).text = getString(R.string.fragment_data_edit)
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            val context = requireActivity()
            // Editing applies only to the journal page; on the statistics page the click does
            // nothing.
            when (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem) {
                JOURNAL_PAGE_INDEX -> {
                    val serviceType = getString(R.string.fragment_data_edit)
                    Analytics.logEvent(context, "Me", "Summary: $serviceType clicked",
                        "Summary: $serviceType clicked")

                    // The journal fragment receives the clicked edit button itself along with the
                    // mode switch.
                    journalFragment!!.switchItemEditMode(it as TextView)
                }
                else -> null
            }
        }
        requireView().findViewById<TextView>(R.id.tv_left_text)
            .setOnClickListener {
                // Select-all always acts on the journal list, whichever tab is showing.
                journalFragment!!.selectAll()
            }
    }


    private fun switchTabTo(index: Int) {
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = index
    }


    /**
     * Sets the select-all control either to enabled with white text or to disabled with the
     * unselected color. It calls requireView, so it must only run while the view exists.
     */
    val tabStateCallback = { enabled: Boolean ->
        if (enabled) {
            requireView().findViewById<TextView>(R.id.tv_left_text).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_left_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        } else {
            requireView().findViewById<TextView>(R.id.tv_left_text).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_left_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselectedText))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
