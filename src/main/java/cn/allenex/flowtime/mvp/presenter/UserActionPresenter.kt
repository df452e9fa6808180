/*
 * Sends a UserActionPostEntity with the stored token on the io scheduler and adds the resulting
 * Disposable to mCompositeDisposable.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserActionPostEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Posts a user action (data/user_action); the answer is not read.
 */
class UserActionPresenter(var context: Context) {
    /**
     * Nothing in this class disposes the set, so cancelling pending posts is left to callers.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    fun postUserAction(entity: UserActionPostEntity) {
        // The empty error lambda keeps a failed post from reaching RxJavaPlugins as an
        // OnErrorNotImplementedException, so failures are dropped silently.
        mCompositeDisposable.add(RetrofitHelper.getInstance(context).createRetrofitService()
            .postUserAction(AppPreferences.getInstance().token, entity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {}))
    }
}
