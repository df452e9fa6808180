/*
 * Handles taps on the statistics screen. An action equal to SHARE builds a share image of the
 * current report, and any other action switches the report list into or out of edit mode. The
 * share path inflates a header and a body view and finds the scroll view and background layout of
 * the report shown on the first page. It then recolours that background for the capture, restores
 * it and closes the share popup. The edit path reads the current label of the edit button to
 * decide which way to switch, so that label is the only record of the mode.
 */
package app.journey

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import analytics.Analytics
import app.bootstrap.ShareImageHelper
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R
import app.bootstrap.DateFormatUtils

/**
 * The action is fixed when the listener is built, so each view needs its own instance to get the
 * share or the edit behaviour.
 */
class StatisticsClickListener(
    val fragment: StatisticsFragment,
    val action: Int
) : View.OnClickListener {

    // Action value of the share button; any other value toggles the edit mode
    private val SHARE = 0

    override fun onClick(view: View?) {
        when (action) {
            SHARE -> {
                val fragment = fragment

                val headView = LayoutInflater.from(fragment.activity).inflate(R.layout.layout_share_head_view, null)
                val headTextView = headView.findViewById<TextView>(R.id.tv_time)
                headTextView.setText(DateFormatUtils.formatDate(fragment.activity!!, fragment.recordId))
                val tvUserName = headView.findViewById<TextView>(R.id.tv_user_name)
                val userName = AppPreferences.getInstance().getSocialUserName()
                tvUserName.setText("$userName's")
                val bodyView = LayoutInflater.from(fragment.activity!!).inflate(R.layout.layout_product_share_view, null)

                // The first page is cast to ReportHostFragment. Its report fragment is handled as
                // either a JournalFragment or an OverviewDetailFragment, and the two expose the
                // scroll view and background layout in different ways.
                val reportFragment = (fragment.pageFragments[0] as ReportHostFragment).reportFragment

                lateinit var scrollView: NestedScrollView
                lateinit var ll_bg: LinearLayout
                if (reportFragment is JournalFragment) {
                    scrollView = reportFragment.rootView?.findViewById<View>(R.id.scroll_view) as NestedScrollView
                } else {
                    scrollView = (reportFragment as OverviewDetailFragment).scroll_view!!
                }

                if (reportFragment is JournalFragment) {
                    ll_bg = reportFragment.ll_bg!!
                } else {
                    ll_bg = (reportFragment as OverviewDetailFragment).ll_bg!!
                }
                // The lv1 background is set only for the capture on the next line, and the lv2
                // background is put back right after it. Moving shareImage outside this pair would
                // change the colour seen in the image or left on screen.
                ll_bg.setBackgroundColor((fragment.activity!! as BaseActivity).getThemedColor(R.color.light_bg_lv1_light, R.color.light_bg_lv1_dark))

                // Passes the report's scroll view together with the inflated header, which holds
                // the date of fragment.recordId and the user name, and the body view.
                ShareImageHelper.shareImage(fragment.activity!!, scrollView, headView, bodyView)
                ll_bg.setBackgroundColor((fragment.activity!! as BaseActivity).getThemedColor(R.color.light_bg_lv2_light, R.color.light_bg_lv2_dark))
                fragment.dismissSharePopup()
            }

            else -> {
                val fragment = fragment
                // If the button still reads the edit text, the list is not in edit mode, so this
                // branch enters it. Any other text is handled as a cancel.
                if ((fragment.findCachedView(R.id.tv_edit) as TextView).getText() == fragment.getString(R.string.fragment_data_edit)) {
                    Analytics.logEvent(fragment.activity!!, "4002", "Statistics 编辑")

                    (fragment.findCachedView(R.id.tv_left_text) as TextView).setTextColor(ContextCompat.getColor(fragment.activity!!, R.color.colorUnselectedText))
                    (fragment.findCachedView(R.id.tv_left_text) as TextView).setEnabled(false)
                    (fragment.findCachedView(R.id.tv_left_text) as TextView).setVisibility(View.VISIBLE)
                    (fragment.findCachedView(R.id.iv_calendar) as RelativeLayout).setVisibility(View.GONE)

                    // Put the report list into edit mode and hide its vertical lines
                    val reportListFragment = fragment.reportListFragment!!
                    // The same listener goes to both adapters here and to exitEditMode when
                    // cancelling, so each mode change reports back to the statistics fragment.
                    val listener = fragment.isShowDeleteBtnListener
                    reportListFragment.recordAdapter.setEditMode(true, listener)
                    reportListFragment.journeyAdapter?.setEditMode(true, listener)
                    // The vertical lines in both headers are hidden while editing.
                    reportListFragment.headerView?.findViewById<View>(R.id.view_vertical_line)?.visibility = View.INVISIBLE
                    reportListFragment.headerView?.findViewById<LinearLayout>(R.id.ll_vertical_line)?.visibility = View.INVISIBLE
                    reportListFragment.journeyAdapter?.headerLayout?.findViewById<LinearLayout>(R.id.ll_vertical_line)?.visibility = View.INVISIBLE
                    Analytics.logEvent(reportListFragment.activity!!, "1101", "报表列表界面 编辑")

                    (fragment.findCachedView(R.id.tv_edit) as TextView).setText(fragment.getString(R.string.cancel_low))
                } else {
                    Analytics.logEvent(fragment.activity!!, "4011", "Statistics 取消删除")
                    (fragment.findCachedView(R.id.tv_left_text) as TextView).setVisibility(View.GONE)
                    (fragment.findCachedView(R.id.iv_calendar) as RelativeLayout).setVisibility(View.VISIBLE)
                    // Leaving edit mode is delegated to the list fragment, and then the label is
                    // set back to the edit text so the next tap enters edit mode again.
                    fragment.reportListFragment!!.exitEditMode(fragment.isShowDeleteBtnListener)
                    (fragment.findCachedView(R.id.tv_edit) as TextView).setText(fragment.getString(R.string.fragment_data_edit))
                }
            }
        }
    }
}
