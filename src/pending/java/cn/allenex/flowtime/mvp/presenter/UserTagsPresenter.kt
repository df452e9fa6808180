package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.UserTagsObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.UserTagsCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads through RetrofitService and hands the answer to UserTagsObserver; the observer reads and writes
 * these fields.
 */
class UserTagsPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: UserTagsCallback? = null
    var tags: List<UserTagEntity>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as UserTagsCallback
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun getUserTags() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getUserTags(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserTagsObserver(this))
    }
}
