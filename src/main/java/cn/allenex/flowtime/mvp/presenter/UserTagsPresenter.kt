/*
 * Holds the view, the loaded user tags and an Rx disposable container for a tag screen.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserTagsCallback
import cn.allenex.flowtime.mvp.model.UserTagEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that UserTagsObserver reads and writes; callers make the request.
 */
class UserTagsPresenter(var context: Context) {
    var view: UserTagsCallback? = null
    var tags: List<UserTagEntity>? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException if the given view does not implement UserTagsCallback.
        this.view = view as UserTagsCallback
    }
}
