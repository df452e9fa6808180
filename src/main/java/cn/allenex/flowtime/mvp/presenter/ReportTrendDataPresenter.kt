/*
 * Requests trend report data for a time range and a data type, and reports the outcome to a
 * TrendDataListener. A 2xx response only stores the entity in reportTrend, and the success
 * callback waits for onComplete. Non-2xx codes and transport errors report failure immediately.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import cn.allenex.flowtime.mvp.RetrofitHelper
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.TrendDataListener
/**
 * mCompositeDisposable is lateinit and set by the caller (also as compositeDisposable) before a
 * request, since onSubscribe adds to it.
 */
class ReportTrendDataPresenter(context: Context) {
    var view: TrendDataListener? = null
    /**
     * Used only to build the service and the error handler.
     */
    private var context: Context = context
    lateinit var mCompositeDisposable: CompositeDisposable
    var compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable
        set(value) {
            mCompositeDisposable = value
        }
    /**
     * Every request made by this presenter writes this same field, so overlapping loads overwrite
     * each other's stored trend.
     */
    private var reportTrend: ReportTrendEntity? = null

    /**
     * startTime and endTime are nullable and are sent as given.
     */
    fun loadReportTrendData(startTime: String?, endTime:String?,  dataType:String) {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getReportTrendData(AppPreferences.getInstance().token, startTime,endTime, dataType)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    // An error code clears reportTrend, so a later failing call does not
                    // complete with the earlier stored trend.
                    reportTrend?.let {
                        view?.onGetTrendDataSuccess(reportTrend!!)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    // Any code from 200 to 299 counts as success here, so 204 stores the body just
                    // as 200 does.
                    if (apiResponse.code() in 200..299) {
                        reportTrend = apiResponse.body() as ReportTrendEntity
                    } else {
                        reportTrend = null
                        // The failure text appends the raw error body to the code. An OkHttp
                        // ResponseBody can be read only once, so string() consumes it.
                        view?.onGetTrendDataFailed("${apiResponse.code()}:${apiResponse.errorBody()?.string()}")
                    }
                }

                // In RxJava, onComplete never follows onError, so no success callback comes after
                // this failure.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onGetTrendDataFailed(error.message ?: error.toString())
                }

            })
    }
}
