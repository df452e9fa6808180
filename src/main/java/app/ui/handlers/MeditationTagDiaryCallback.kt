/*
 * Handles the answer to saving a meditation record's diary. On success the diary text the server
 * returned is copied into the local record and into the text view, and the screen leaves edit
 * mode. On error the screen stays in edit mode and only the message is shown.
 */
package app.ui.handlers

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import analytics.Analytics
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.view.MeditationRecordListener
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity
import cn.allenex.flowtimezh.R

/**
 * The diary was saved on the server: the local record takes the returned diary and the screen
 * leaves the editor for the saved text, its back and edit icons shown again with their words.
 */
class MeditationTagDiaryCallback(private val activity: MeditationTagDiaryCheckActivity) : MeditationRecordListener {
    override fun onMeditationRecordSaved(entity: UserMeditationRecordModel) {
        // The loading dialog is dismissed first on both paths, so it does not stay up after an
        // answer.
        activity.loadingDialog?.dismiss()
        // Only the diary is copied onto the activity's record before saving, so its other fields
        // keep their local values. With no record loaded nothing is written, but the screen still
        // updates.
        activity.meditationRecord?.let {
            it.diary = entity.diary
            activity.meditationRecordDao.saveOrUpdate(it)
        }
        // The flag and the views must agree: text view shown, editor hidden, and the menu text
        // replaced by the menu icon.
        activity.isEditingDiary = false
        activity.findViewById<TextView>(R.id.tv_diary).text = entity.diary
        activity.findViewById<TextView>(R.id.tv_diary).visibility = View.VISIBLE
        activity.findViewById<EditText>(R.id.et_diary).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_menu_text).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_edit_label).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_back_label).visibility = View.VISIBLE
    }

    override fun onError(error: String) {
        // The toast uses the activity as its context.
        activity.loadingDialog?.dismiss()
        Analytics.showToast(activity, error)
    }
}
