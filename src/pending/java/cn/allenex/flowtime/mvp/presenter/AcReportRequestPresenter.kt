package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.AcReportObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.AcReportRequest
import cn.allenex.flowtime.mvp.view.AcReportView
import cn.allenex.flowtime.mvp.view.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * Loads through RetrofitService and hands the answer to AcReportObserver; the observer reads and writes
 * these fields.
 */
class AcReportRequestPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: AcReportView? = null
    var responseBody: ResponseBody? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as AcReportView
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun postAcReport(request: AcReportRequest) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .postHardwareAcReport(AppPreferences.getInstance().token, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AcReportObserver(this))
    }
}
