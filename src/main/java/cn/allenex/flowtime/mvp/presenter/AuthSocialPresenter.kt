/*
 * Sends a social-login request built from the caller's uid, nickname, social type and token, with
 * Platform set to 2, on an IO thread, and reports on the main thread. onNext only records the
 * Response and its body. onComplete then decides the outcome: a non-null body with a 2xx code goes
 * to onAuthSuccess, and anything else goes to onAuthError. Stream failures pass through
 * ErrorHandlerFactory before they reach onAuthError.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AuthSocialView
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.AuthRequestEntity
import cn.allenex.flowtime.mvp.model.AuthSocialEntity
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.bootstrap.ErrorHandlerFactory

class AuthSocialPresenter(val context: Context) {
    var view: AuthSocialView? = null
    private var authSocialEntity: AuthSocialEntity? = null
    private var response: Response<AuthSocialEntity>? = null
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    fun authSocial2(uid:String?, nickName:String?, socialType:Int, token:String?){
        var request = AuthRequestEntity().apply {
            this.NickName = nickName
            this.Platform = 2
            this.UID = uid
            this.SocialType = socialType
            this.Token = token
        }
        RetrofitHelper.getInstance(context)
                .createRetrofitService().authSocial(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<AuthSocialEntity>>{
                    override fun onComplete() {
                        // A 404 reply with message X fails the code check and reports "404:X". If
                        // no reply ever arrived, response is null, the code falls back to 0, and
                        // the text is "null:null".
                        if(authSocialEntity!=null&&(response?.code()?:0)>=200&&(response?.code()?:0)<300){
                            this@AuthSocialPresenter.view?.onAuthSuccess(authSocialEntity!!)
                        }else{
                            view?.onAuthError("${response?.code()}:${response?.message()}")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorEntity = ErrorHandlerFactory.create(context).handle(e)
                        // Falls back to the entity's toString when it carries no message.
                        view?.onAuthError(errorEntity?.message ?: errorEntity.toString())
                    }

                    override fun onSubscribe(d: Disposable) {
                        // keep the subscription so it can be disposed later
                        mCompositeDisposable.add(d)
                    }

                    // Both fields are overwritten on each reply, so a reply replaces any values
                    // left by an earlier call.
                    override fun onNext(t: Response<AuthSocialEntity>) {
                        response = t
                        authSocialEntity = t.body()
                    }
                })
    }
}
