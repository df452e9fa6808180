package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserSocialView
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds fields only; compositeDisposable and view are never set here.
 */
class UserSocialPresenter(var context: Context){
    private var view :UserSocialView? = null
    private var socials : MutableList<UserSocialEntity>? = null
    private var compositeDisposable: CompositeDisposable? = null

}
