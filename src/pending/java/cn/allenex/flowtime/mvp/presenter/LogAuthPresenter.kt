package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.LogAuthCallback
import cn.allenex.flowtime.mvp.model.LogAuthResult
import ki.z
import tf.b_2

/**
 * Holds state only; compositeDisposable is lateinit and must be assigned before it is read.
 */
class LogAuthPresenter(var context: Context) {
    lateinit var compositeDisposable: b_2
    private var view: LogAuthCallback? = null
    var result: z<LogAuthResult>? = null
}
