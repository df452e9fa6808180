package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import views.BaseView
import views.HardwareReportCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import ki.z
import rf.s_2
import tf.b_2
import tf.c_2

/**
 * Holds the last report taken from a response in the 200..299 range; the view gets it only once
 * the stream completes.
 */
class HardwareReportPresenter(var context: Context) {
    /**
     * initDisposable must run before loadReport, or onSubscribe touches an uninitialised lateinit
     * and throws.
     */
    lateinit var mCompositeDisposable: b_2
    private var view: HardwareReportCallback? = null
    var report: HardwareReportEntity? = null

    fun loadReport(sessionId: String?) {
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .getReportBySessionId(AppPreferences.getInstance().token, sessionId)
            .subscribeOn(og.a_2.c)
            .observeOn(sf.a_2.a())
            .subscribe(object : s_2<Any> {
                override fun onComplete() {
                    // A completion with no stored report, e.g. after an out-of-range response,
                    // reports "report is null" as a further failure.
                    if (report != null) {
                        view?.onReportLoaded(report!!)
                    } else {
                        view?.onFailure("report is null")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Every error is passed through the shared handler so the view gets one
                    // message format.
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    // Falls back to toString when the handled throwable has no message.
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as z<*>
                    // Only values from 200 to 299 inclusive store the report; any other value,
                    // e.g. 404, goes to the view as "404:" followed by c().
                    if (apiResponse.a() in 200..299) {
                        report = apiResponse.b as HardwareReportEntity
                    } else {
                        view?.onFailure(apiResponse.a().toString() + ":" + apiResponse.c())
                    }
                }

                override fun onSubscribe(d: c_2) {
                    // Each subscription is added here so that dispose() can cancel the request.
                    mCompositeDisposable.b(d)
                }

            })
    }

    fun initDisposable() {
        mCompositeDisposable = b_2()
    }

    fun dispose() {
        mCompositeDisposable.dispose()
    }

    /**
     * The view must implement HardwareReportCallback, or this cast throws ClassCastException.
     */
    fun attachView(view: BaseView) {
        this.view = view as HardwareReportCallback
    }
}
