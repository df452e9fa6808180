/*
 * Fetches the hardware report for one session over Retrofit with the saved token. The result, or
 * an error text, goes to the attached HardwareReportCallback on the main thread, while the request
 * runs on the io scheduler. onNext stores a 2xx body in report or sends the failure at once, and
 * onComplete hands on what was stored. mCompositeDisposable is lateinit, so onCreate or
 * initDisposable must run before loadReport, because onSubscribe adds the subscription to it;
 * dispose cancels pending requests.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.HardwareReportCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HardwareReportPresenter(var context: Context) {
    /**
     * Assigned only by initDisposable; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: HardwareReportCallback? = null
    /**
     * Not cleared when loadReport starts; only onNext sets it, either to the 2xx body or to null.
     */
    var report: HardwareReportEntity? = null

    fun loadReport(sessionId: String?) {
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .getReportBySessionId(AppPreferences.getInstance().token, sessionId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Belongs to one subscription, so each loadReport call starts with false; it keeps
                // onComplete from sending a second failure after onNext already sent one.
                private var failed = false

                override fun onComplete() {
                    // A completion with no stored report reports "report is null", unless an
                    // out-of-range response was already passed to the view.
                    if (report != null) {
                        view?.onReportLoaded(report!!)
                    } else if (!failed) {
                        view?.onFailure("report is null")
                    }
                }

                // For one request RxJava calls either this or onComplete, never both, so an error
                // gives exactly one onFailure; the text is the mapped throwable's message or, when
                // that is null, its toString().
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as Response<*>
                    // Only values from 200 to 299 inclusive store the report; any other value,
                    // e.g. 404, goes to the view as "404:" followed by message().
                    if (apiResponse.code() in 200..299) {
                        report = apiResponse.body() as HardwareReportEntity
                    } else {
                        report = null
                        failed = true
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.message())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }

    fun initDisposable() {
        mCompositeDisposable = CompositeDisposable()
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later, so a new loadReport
     * needs initDisposable to run again first.
     */
    fun dispose() {
        mCompositeDisposable.dispose()
    }

    /**
     * Throws ClassCastException when the view does not implement HardwareReportCallback.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as HardwareReportCallback
    }

    fun onCreate() {
        initDisposable()
    }
}
