/*
 * Posts an email with a captcha to register or log in, on an IO thread, and reports on the main
 * thread. A 2xx reply is stored in result and handed to onLoginSuccess from onComplete. Any other
 * code reports its code and error body at once and leaves result null, so onComplete stays silent.
 * Stream failures go through ErrorHandlerFactory to onLoginError.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.EmailLoginListener
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginRequest
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.bootstrap.ErrorHandlerFactory

class EmailRegisterLoginPresenter(val context: Context) {
    var view: EmailLoginListener? = null
    private var result: EmailRegisterLoginResult? = null
    /**
     * Must be assigned before any request, because onSubscribe adds to it.
     */
    lateinit var mCompositeDisposable: CompositeDisposable
    fun emailRegisterLogin(email: String?, captcha: String?) {
        // A null captcha is sent as an empty string.
        val request = EmailRegisterLoginRequest(email, captcha ?: "")
        // Cleared first so that onComplete cannot report a result left by an earlier call.
        result = null
        RetrofitHelper.getInstance(context)
                .createRetrofitService().emailRegisterLogin(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<EmailRegisterLoginResult>> {
                    override fun onComplete() {
                        if (result != null) {
                            view?.onLoginSuccess(result!!)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorEntity = ErrorHandlerFactory.create(context).handle(e)
                        view?.onLoginError(errorEntity?.message ?: errorEntity.toString())
                    }

                    override fun onSubscribe(d: Disposable) {
                        // keep the subscription so it can be disposed later
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Response<EmailRegisterLoginResult>) {
                        if (t.code() in 200..299) {
                            result = t.body() as EmailRegisterLoginResult
                        } else {
                            // A 400 reply whose error body reads X is reported as "400:X". If
                            // there is no error body, the text ends in null.
                            view?.onLoginError("${t.code()}:${t.errorBody()?.string()}")
                        }
                    }
                })
    }

    /**
     * Asks for a verification code: the login request without a captcha.
     */
    fun sendEmailVerificationCode(email: String?) {
        emailRegisterLogin(email, null)
    }
}
