package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.AcReportView
import okhttp3.ResponseBody
import tf.b_2

/**
 * Holds a view, a disposable container and a response body, but declares no requests.
 */
class AcReportRequestPresenter(val context: Context) {
    var view: AcReportView? = null
    private var mCompositeDisposable: b_2? = null
    private var responseBody: ResponseBody? = null
}
