package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.LogAuthCallback
import cn.allenex.flowtime.mvp.model.LogAuthResult
import retrofit2.Response
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds state only; mCompositeDisposable is lateinit and must be assigned before it is read.
 */
class LogAuthPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: LogAuthCallback? = null
    var result: Response<LogAuthResult>? = null
}
