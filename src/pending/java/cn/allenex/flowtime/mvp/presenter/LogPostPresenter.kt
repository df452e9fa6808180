package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.LogPostCallback
import cn.allenex.flowtime.mvp.model.LogPostResult
import ki.z
import tf.b_2

/**
 * Holds state only; compositeDisposable is lateinit and must be assigned before it is read.
 */
class LogPostPresenter(var context: Context) {
    lateinit var compositeDisposable: b_2
    private var view: LogPostCallback? = null
    var result: z<LogPostResult>? = null
}
