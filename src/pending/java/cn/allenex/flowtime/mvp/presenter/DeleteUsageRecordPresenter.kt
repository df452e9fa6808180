package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.SessionCallback
import retrofit2.Response
import okhttp3.ResponseBody
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds a view, a disposable container and a response, but declares no requests.
 */
class DeleteUsageRecordPresenter(val context: Context) {
    var view: SessionCallback? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    private var response: Response<ResponseBody>? = null

}
