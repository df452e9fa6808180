/*
 * Binds a phone number by sending it with a code and the saved token, and reports the outcome to a
 * LoginCallback on the main thread. bindPhone clears result and sends the request. onNext keeps a
 * 2xx body or reports the status with the error body, and onComplete passes a stored result to
 * onSuccess. sendCode reuses the same call with no code. mCompositeDisposable is lateinit and is
 * not assigned here, so callers must set it before the first request.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.LoginCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginRequest
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PhoneBindPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * As a JVM field, Java callers can read and write it directly as well as through setView.
     */
    @JvmField var view: LoginCallback? = null
    var result: PhoneRegisterLoginResult? = null

    fun bindPhone(phone: String?, code: String?) {
        // A null code is sent as an empty string.
        val request = PhoneRegisterLoginRequest(phone, code ?: "")
        // Cleared first so onComplete cannot pass on the result of an earlier call.
        result = null
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .phoneBind(AppPreferences.getInstance().token, request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    // When the response was not 2xx, nothing more reaches the view here, because
                    // onNext has already called onFailure.
                    if (result != null) {
                        view?.onSuccess(result!!)
                    }

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() in 200..299) {
                        result = apiResponse.body() as PhoneRegisterLoginResult
                    } else {
                        // The error body text is used here rather than message(); a 400 with no
                        // error body, for example, is reported as "400:null".
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.errorBody()?.string())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }

    fun setView(view: LoginCallback) {
        this.view = view
    }

    /**
     * Asks for a verification code: the bind request without a code.
     */
    fun sendCode(phone: String?) {
        bindPhone(phone, null)
    }
}
