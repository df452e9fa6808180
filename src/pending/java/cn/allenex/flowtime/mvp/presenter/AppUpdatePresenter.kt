package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.AppUpdateView
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import tf.b_2

/**
 * Holds a view, a disposable container and a version list, but declares no requests.
 */
class AppUpdatePresenter(val context: Context) {
    var view: AppUpdateView? = null
    private var mCompositeDisposable: b_2? = null
    private var versions: List<AppVersionEntity>? = null
}
