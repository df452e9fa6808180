package app.ui.handlers

import app.bootstrap.AppLogger
import cn.allenex.flowtime.mvp.view.RequestCallback
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import okhttp3.ResponseBody

/**
 * AC-report request callback. On failure: dismiss loading, log and toast.
 * On success: log + postMeditationRecord(true).
 *
 * Also implements MeditationFragment.OnStateChangeListener and passes the
 * state on as isChildListTop of the scroll layout.
 */
class AcReportCallback(private val activity: MeditationBaseActivity) :
    RequestCallback, MeditationFragment.OnStateChangeListener {

    // RequestCallback.onFailure
    override fun onFailure(error: String) {
        activity.loadingDialog?.dismiss()
        if (AppLogger.instance == null) {
            // The lock block is empty, so the check and the assignment below run outside it; two
            // threads can each create a logger.
            synchronized(AppLogger::class.java) {}
            if (AppLogger.instance == null) {
                AppLogger.instance = AppLogger()
            }
        }
        // The instance is non-null here, as the block above sets it.
        AppLogger.instance!!.log("Ac report request failed", error)
        app.utils.showToast(activity, error)
    }

    // RequestCallback.onSuccess
    override fun onSuccess(responseBody: ResponseBody) {
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {}
            if (AppLogger.instance == null) {
                AppLogger.instance = AppLogger()
            }
        }
        AppLogger.instance!!.log("Ac report request success", "")
        // true is passed only after a successful report request.
        activity.postMeditationRecord(true)
    }

    // MeditationFragment.OnStateChangeListener.onStateChange
    override fun onStateChange(b: Boolean) {
        // The flag is passed on unchanged.
        activity.scrollLayout.setIsChildListTop(b)
    }
}
