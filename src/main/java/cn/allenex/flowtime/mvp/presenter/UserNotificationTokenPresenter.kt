/*
 * Lists, creates and updates the user's notification tokens on the server. Each method reads the
 * auth token from AppPreferences, runs its call on an IO thread, delivers it on the main thread,
 * and hands the result to an observer built with this presenter. Results reach the view only
 * through those observers.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserNotificationTokenView
import io.reactivex.disposables.CompositeDisposable
import app.observer.NotificationTokenListObserver
import app.observer.NotificationTokenObserver
import app.observer.NotificationTokenSaveObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.view.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * mCompositeDisposable is set by the caller before a request; the three observers report to view.
 */
class UserNotificationTokenPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: UserNotificationTokenView? = null

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException if the view is not a UserNotificationTokenView.
        this.view = view as UserNotificationTokenView
    }

    fun getNotificationToken() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getNotificationToken(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NotificationTokenListObserver(this))
    }

    fun postNotificationToken(entity: NotificationTokenEntity) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .postNotificationToken(AppPreferences.getInstance().token, entity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NotificationTokenSaveObserver(this))
    }

    /**
     * id is nullable and is passed to the service unchanged.
     */
    fun updateNotificationToken(id: Int?, entity: NotificationTokenEntity) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .updateNotificationToken(AppPreferences.getInstance().token, id, entity)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NotificationTokenObserver(this))
    }
}
