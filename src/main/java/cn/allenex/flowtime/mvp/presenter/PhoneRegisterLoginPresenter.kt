/*
 * Sends a phone number and a code to phoneRegisterLogin without a token, and reports the result to
 * a PhoneLoginListener on the main thread. loginByPhone clears result, and onNext keeps a 2xx body
 * or reports the status with the error body. onComplete hands a stored result to onSuccess.
 * sendSmsVerificationCode reuses the same request with no code. mCompositeDisposable is lateinit
 * and is not assigned here, so it must be set before any request.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.PhoneLoginListener
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginRequest
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PhoneRegisterLoginPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: PhoneLoginListener? = null
    var result: PhoneRegisterLoginResult? = null

    fun loginByPhone(phone: String?, code: String?) {
        // A null code is sent as an empty string.
        val request = PhoneRegisterLoginRequest(phone, code ?: "")
        // Reset before each request so that a result left by an earlier call never reaches
        // onSuccess.
        result = null
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .phoneRegisterLogin(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    if (result != null) {
                        view?.onSuccess(result!!)
                    }

                }

                // For one request RxJava calls either this or onComplete, so an error never also
                // leads to onSuccess.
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
                        // A 401 with no error body, for example, is reported as "401:null".
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.errorBody()?.string())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })

    }

    /**
     * Asks for a verification code: the login request without a code. The type only names the
     * purpose of the code.
     */
    fun sendSmsVerificationCode(phone: String?, type: String) {
        loginByPhone(phone, null)
    }
}
