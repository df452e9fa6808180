package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.AppUpdateView
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds a view, a disposable container and a version list, but declares no requests.
 */
class AppUpdatePresenter(val context: Context) {
    var view: AppUpdateView? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    private var versions: List<AppVersionEntity>? = null
}
