package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.SessionCallback
import retrofit2.Response
import okhttp3.ResponseBody
import tf.b_2

/**
 * Holds a view, a disposable container and a response, but declares no requests.
 */
class DeleteUsageRecordPresenter(val context: Context) {
    var view: SessionCallback? = null
    private var mCompositeDisposable: b_2? = null
    private var response: Response<ResponseBody>? = null

}
