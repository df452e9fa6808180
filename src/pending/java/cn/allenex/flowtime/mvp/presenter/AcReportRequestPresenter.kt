package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AcReportView
import okhttp3.ResponseBody
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds a view, a disposable container and a response body, but declares no requests.
 */
class AcReportRequestPresenter(val context: Context) {
    var view: AcReportView? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    private var responseBody: ResponseBody? = null
}
