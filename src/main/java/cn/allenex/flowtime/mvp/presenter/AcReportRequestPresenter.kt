package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AcReportView
import okhttp3.ResponseBody
import io.reactivex.disposables.CompositeDisposable

/**
 * State that AcReportObserver reads and writes; callers make the request.
 */
class AcReportRequestPresenter(val context: Context) {
    var view: AcReportView? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var responseBody: ResponseBody? = null
}
