/*
 * Continues a meditation session once its record has been posted. On success it logs and requests
 * a usage record sync. When the sync returns, it picks the usage record linked to the posted
 * record and broadcasts a refresh. It then closes the save dialog, opens DataActivity and
 * finishes. A sync failure logs, dismisses the dialog and shows a toast. A post failure only logs
 * and shows a toast.
 */
package app.ui.handlers

import android.content.Intent
import app.bootstrap.AppLogger
import app.report.ApiRequests
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.activity.DataActivity
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import org.greenrobot.eventbus.EventBus

internal class MeditationRecordPostCallback(private val activity: MeditationBaseActivity) : MeditationRecordCallback {

    public override fun onRecordPosted(userMeditationRecordModel: UserMeditationRecordModel) {
        // Every log call repeats the same double-checked lazy creation of the shared logger, so
        // none of them depends on an earlier call having created it.
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {
                if (AppLogger.instance == null) {
                    AppLogger.instance = AppLogger()
                }
            }
        }
        AppLogger.instance!!.log("User meditation record post success", java.lang.String.valueOf(userMeditationRecordModel.id))
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {
                if (AppLogger.instance == null) {
                    AppLogger.instance = AppLogger()
                }
            }
        }
        AppLogger.instance!!.log("Usage record sync", "")
        ApiRequests.syncUsageRecords({ usageRecords ->
            if (AppLogger.instance == null) {
                synchronized(AppLogger::class.java) {
                    if (AppLogger.instance == null) {
                        AppLogger.instance = AppLogger()
                    }
                }
            }
            AppLogger.instance!!.log("Usage record sync success", "")
            // Each match overwrites selectedIndex, so with several matches the last one wins. With
            // no match, the previous value is kept and sent as recordId.
            for (usageRecord in usageRecords) {
                if (usageRecord.meditationRecord == userMeditationRecordModel.id) {
                    activity.selectedIndex = usageRecord.id
                }
            }
            // Code 5 with message refreshRecord asks EventBus subscribers to reload records before
            // the data screen opens.
            val messageEvent = MessageEvent()
            messageEvent.messageCode = 5
            messageEvent.message = "refreshRecord"
            EventBus.getDefault().post(messageEvent)
            activity.recordSaveDialog?.dismiss()
            val intent = Intent(activity, DataActivity::class.java)
            intent.putExtra("deviceType", activity.hardwareDevice?.type)
            // This is read after the loop, so the extra carries the id chosen there, or the
            // earlier value if nothing matched.
            intent.putExtra("recordId", activity.selectedIndex)
            intent.putExtra("fileName", activity.sessionHolder.fileName as String?)
            intent.putExtra("isFromMeditation", true)
            activity.startActivity(intent)
            activity.finish()
        }, { error ->
            if (AppLogger.instance == null) {
                synchronized(AppLogger::class.java) {
                    if (AppLogger.instance == null) {
                        AppLogger.instance = AppLogger()
                    }
                }
            }
            AppLogger.instance!!.log("Usage record sync failed", "")
            // The dialog is closed on sync failure too. The toast uses the application context
            // rather than the activity.
            activity.recordSaveDialog?.dismiss()
            Analytics.showToast(Application.instance!!, error)
        }, 1)
    }

    override fun onRecordPostFailed(error: String) {
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {
                if (AppLogger.instance == null) {
                    AppLogger.instance = AppLogger()
                }
            }
        }
        AppLogger.instance!!.log("User meditation record post failed", error)
        Analytics.showToast(activity, error)
    }
}
