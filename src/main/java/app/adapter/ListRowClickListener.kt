/*
 * Handles taps on two kinds of rows, chosen by type: usage-record rows of the session list and
 * lesson rows of a category list. A record row either flips its check box in edit mode, letting
 * the box's own change listener update the selection, or logs an event and opens the data screen
 * for that record. A lesson row logs an event carrying its positions and sends a locked lesson to
 * the premium page. Otherwise it posts a user-action entry through UserActionPresenter and then
 * starts the guided player.
 */
package app.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import analytics.Analytics
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import app.bootstrap.InteractionType
import app.billing.LessonPurchases
import app.bootstrap.DateFormatUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.UserActionPostEntity
import cn.allenex.flowtime.mvp.presenter.UserActionPresenter
import cn.allenex.flowtime.ui.activity.DataActivity
import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Ref

class ListRowClickListener(val owner: ItemAdapter, val helper: ItemHolder, val item: Any?, val type: Int) : View.OnClickListener {

    /**
     * type 0 binds to a SessionListAdapter row holding a UsageRecordModel; any other type expects
     * a LessonCategoryAdapter with a Ref.ObjectRef holding a NewLessonModel. A mismatch throws
     * ClassCastException.
     */
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val calm = owner as SessionListAdapter
                val recordModel = item as UsageRecordModel
                // In edit mode a tap toggles the check box instead of opening the report.
                if (calm.editMode) {
                    // Setting the opposite state fires the box's OnCheckedChangeListener (a
                    // CheckChangeListener set by SessionListAdapter), so the record's isSelected
                    // flag and the selection callback are updated there, not here.
                    val isChecked = helper.getView<CheckBox>(R.id.check_box).isChecked
                    helper.getView<CheckBox>(R.id.check_box).isChecked = !isChecked
                } else {
                    // mContext is cast to Activity here and below, so the session list must be
                    // built with an Activity context.
                    Analytics.logEvent(calm.mContext as Activity, "1102", "\u62a5\u8868\u5217\u8868\u754c\u9762 \u9009\u62e9\u62a5\u8868")
                    val intent = Intent(calm.mContext as Activity, DataActivity::class.java)
                    // The data screen gets the record id together with its deviceType, which may
                    // be null.
                    intent.putExtra("recordId", recordModel.id)
                    intent.putExtra("deviceType", recordModel.deviceType)
                    (calm.mContext as Activity).startActivity(intent)
                }
            }
            else -> {
                val calm = owner as LessonCategoryAdapter
                // The cast checks only the reference class. A wrong element type fails later, at
                // the first element access below.
                val ref: Ref.ObjectRef<NewLessonModel> = item as Ref.ObjectRef<NewLessonModel>
                // The event id holds the category position and the row position, e.g. category 2,
                // row 5 gives "2906-2-5".
                Analytics.logEvent(
                    calm.mContext!!,
                    "2906-" + calm.categoryPosition + "-" + helper.adapterPosition,
                    "Foryou\u5b50\u754c\u9762 Popular_lessons\u8bfe\u7a0b-" + calm.categoryPosition + "-" + helper.adapterPosition
                )
                // A lesson opens without premium only if it is marked free or listed in
                // LessonPurchases.purchasedIds. Otherwise the premium screen opens and nothing else
                // happens.
                if (!AppPreferences.getInstance().canAccessPremium()
                    && !(ref.element as NewLessonModel).free
                    && !LessonPurchases.purchasedIds.contains((ref.element as NewLessonModel).id)
                ) {
                    // Returning here skips the user-action post, so a locked tap is recorded by
                    // Analytics but never reaches the presenter.
                    calm.mContext.startActivity(Intent(calm.mContext, PremiumGoActivity::class.java))
                    return
                }
                val lessonID = (ref.element as NewLessonModel).id.toInt()
                // The entry records the click, the lesson id, the formatted tap time, the For you
                // category, the list title joined with the category name, and the row's adapter
                // position. Platform is always 2 on this path.
                val interactionType = InteractionType.CLICK.value
                val uriList = calm.mContext.getString(R.string.foryou_popular_lessons_title) + "-" + calm.categoryName
                val uriListOrder = helper.adapterPosition
                val userActionPostEntity = UserActionPostEntity()
                userActionPostEntity.Interaction = interactionType
                userActionPostEntity.LessonID = lessonID
                userActionPostEntity.TriggerTime = DateFormatUtils.formatTimestamp(System.currentTimeMillis())
                userActionPostEntity.URICategory = "For you"
                userActionPostEntity.URIList = uriList
                userActionPostEntity.URIListOrder = uriListOrder
                userActionPostEntity.UserID = AppPreferences.getInstance().userId
                userActionPostEntity.Platform = 2
                // A new presenter is built for each tap, and the outcome of the post is not
                // checked before the player opens.
                UserActionPresenter(calm.mContext).postUserAction(userActionPostEntity)
                val intent = Intent(calm.mContext, MeditationActivity::class.java)
                intent.putExtra("lessonFileUrl", (ref.element as NewLessonModel).file)
                intent.putExtra("lessonName", (ref.element as NewLessonModel).name)
                intent.putExtra("lessonId", (ref.element as NewLessonModel).id.toInt())
                intent.putExtra("categoryName", calm.mContext.getString(R.string.foryou_title))
                // listName repeats the uriList text posted above, so the player and the action
                // entry name the same list.
                intent.putExtra("listName", calm.mContext.getString(R.string.foryou_popular_lessons_title) + "-" + calm.categoryName)
                // listPos reuses the adapter position that was logged in the analytics event.
                intent.putExtra("listPos", helper.adapterPosition)
                intent.putExtra("meditationType", "guide")
                calm.mContext.startActivity(intent)
            }
        }
    }
}
