package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AcReportView
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody

/**
 * State that AcReportObserver reads and writes; callers make the request and subscribe it.
 */
class AcReportRequestPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: AcReportView? = null
    var responseBody: ResponseBody? = null
}
