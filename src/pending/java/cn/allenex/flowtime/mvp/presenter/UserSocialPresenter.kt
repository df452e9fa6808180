package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.UserSocialObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.UserSocialView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads through RetrofitService and hands the answer to UserSocialObserver; the observer reads and writes
 * these fields.
 */
class UserSocialPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: UserSocialView? = null
    var socials: List<UserSocialEntity>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as UserSocialView
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun getUserSocial() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getUserSocial(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserSocialObserver(this))
    }
}
