package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.UserTagsCallback
import io.reactivex.disposables.CompositeDisposable

/**
 * State that UserTagsObserver reads and writes; callers make the request and subscribe it.
 */
class UserTagsPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: UserTagsCallback? = null
    var tags: List<UserTagEntity>? = null

    fun attachView(view: BaseView) {
        this.view = view as UserTagsCallback
    }
}
