package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserSocialView
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import io.reactivex.disposables.CompositeDisposable

/**
 * State that UserSocialObserver reads and writes; callers make the request.
 */
class UserSocialPresenter(var context: Context){
    var view:UserSocialView? = null
    var socials: List<UserSocialEntity>? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

}
