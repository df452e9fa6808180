/*
 * Click handler for the feeling screen, built with a type: 0 selects the focused tag, and any
 * other value submits the chosen tag.
 */
package app.ui.handlers

import analytics.Analytics
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity
import cn.allenex.flowtimezh.R

class MeditationTagClickListener(private val activity: MeditationTagFeelingActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                Analytics.log(activity, "5401", "Feeling填写界面 Focused")
                // Earlier tag backgrounds are cleared first so only the focused tag is
                // highlighted; its id is 1, and the same white is used in both modes.
                activity.resetFeelingBackgrounds()
                activity.selectedTagId = 1
                activity.findViewById<LinearLayout>(R.id.ll_feeling_focused).background =
                    ContextCompat.getDrawable(activity, R.drawable.shape_med_feeling_tag_select_bg)
                activity.findViewById<TextView>(R.id.tv_focused).setTextColor(activity.getThemedColor(R.color.common_primary_white,
                    R.color.common_primary_white))
                activity.showTagDescription(activity.selectedTagId)
            }
            else -> {
                Analytics.log(activity, "5406", "Feeling填写界面 Feeling提交")
                // A negative recordId sets tagPendingSave instead of calling the presenter;
                // otherwise a zero selectedTagId or a null meditationRecord sends nothing.
                // loadingDialog is null unless showLoading ran, and then no dialog appears.
                if (activity.recordId < 0) {
                    activity.loadingDialog?.loading()
                    activity.tagPendingSave = true
                } else if (activity.selectedTagId != 0) {
                    activity.meditationRecord?.let {
                        activity.loadingDialog?.loading()
                        activity.presenter?.updateFeeling(it.id, activity.selectedTagId)
                    }
                }
            }
        }
    }
}
