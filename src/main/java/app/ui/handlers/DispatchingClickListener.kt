/*
 * One click listener whose three untyped arguments are cast on every click, so their runtime types
 * must match the mode. Mode 0 expects a DataActivity and two Ref.ObjectRef holders for header and
 * footer views; it themes the journal scroll view and passes all three views to
 * ShareImageHelper.shareImage. Other modes expect a JourneyListAdapter, an ItemHolder and a
 * UserLessonEntity. There a click toggles the row check box while delete buttons show, or else
 * logs an analytics event and opens DataActivity with the lesson id.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.core.widget.NestedScrollView
import app.adapter.JourneyListAdapter
import app.bootstrap.ShareImageHelper
import analytics.Analytics
import ui.adapter.ItemHolder
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.ui.activity.DataActivity
import app.journey.JournalFragment
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Ref

// Shared click listener; mode 0 shares the journal screenshot, any other mode handles a journey list item.
internal class DispatchingClickListener(
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val dataActivity = primary as DataActivity
                // The element is read at click time, so a view stored into the ref after
                // construction is used; a null element passes null.
                val head = secondary as Ref.ObjectRef<*>
                val foot = tertiary as Ref.ObjectRef<*>
                val fragment = dataActivity.dataFragment as JournalFragment
                // The cast is non-null, so a fragment without a view or without R.id.scroll_view
                // throws here.
                val scrollViewShot = fragment.view?.findViewById<View>(R.id.scroll_view) as NestedScrollView
                scrollViewShot.setBackgroundColor(
                    dataActivity.getThemedColor(
                        R.color.light_bg_lv1_light,
                        R.color.light_bg_lv2_dark
                    )
                )
                ShareImageHelper.shareImage(
                    dataActivity,
                    scrollViewShot,
                    head.element as View?,
                    foot.element as View?
                )
            }
            else -> {
                val adapter = primary as JourneyListAdapter
                val holder = secondary as ItemHolder?
                val entity = tertiary as UserLessonEntity
                if (adapter.showDeleteBtn) {
                    // The holder must be non-null in delete mode; the box state is read and
                    // negated.
                    holder!!.itemView.findViewById<CheckBox>(R.id.check_box).isChecked =
                        !holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked
                } else {
                    Analytics.onEvent(
                        (adapter.mContext as Activity),
                        "1102",
                        "报表列表界面 选择报表"
                    )
                    val intent = Intent((adapter.mContext as Activity), DataActivity::class.java)
                    intent.putExtra("recordId", entity.id)
                    (adapter.mContext as Activity).startActivity(intent)
                }
            }
        }
    }
}
