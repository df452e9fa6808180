package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import cn.allenex.flowtime.mvp.view.UserSocialView
import io.reactivex.disposables.CompositeDisposable

/**
 * State that UserSocialObserver reads and writes; callers make the request and subscribe it.
 */
class UserSocialPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: UserSocialView? = null
    var socials: List<UserSocialEntity>? = null
}
