/*
 * Starts the feeling-tag screen for the report's record, passing along whether the report was
 * reached from a meditation.
 */
package app.adapter

import android.content.Intent
import android.view.View
import app.journey.OverviewDetailFragment
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity

/**
 * Opens the feeling tags of the report's meditation record for editing. [kind] tells which card
 * of the report was tapped.
 */
class FeelingEditClickListener(
    private val fragment: OverviewDetailFragment,
    private val record: UserMeditationRecordModel?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(fragment.activity, MeditationTagFeelingActivity::class.java)
        intent.putExtra("isFromMeditation", fragment.fromMeditation)
        // The record's own id wins. Without a record the fragment's recordId is used, and -1 is
        // sent when both are null.
        intent.putExtra("recordId", record?.id ?: fragment.recordId ?: -1)
        fragment.startActivity(intent)
    }
}
