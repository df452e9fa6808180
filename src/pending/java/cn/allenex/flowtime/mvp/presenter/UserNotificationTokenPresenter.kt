package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserNotificationTokenView
import io.reactivex.disposables.CompositeDisposable

/**
 * Declares state only; mCompositeDisposable is never initialised here.
 */
class UserNotificationTokenPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: UserNotificationTokenView? = null
}
