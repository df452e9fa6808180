package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.UserTagsCallback
import cn.allenex.flowtime.mvp.model.UserTagEntity
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds fields only; compositeDisposable and view are never set here.
 */
class UserTagsPresenter(var context: Context) {
    private var view: UserTagsCallback? = null
    private var tags: MutableList<UserTagEntity>? = null
    private var compositeDisposable: CompositeDisposable? = null
}
