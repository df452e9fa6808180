package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.LogPostCallback
import cn.allenex.flowtime.mvp.model.LogPostResult
import retrofit2.Response
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds state only; mCompositeDisposable is lateinit and must be assigned before it is read.
 */
class LogPostPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: LogPostCallback? = null
    var result: Response<LogPostResult>? = null
}
