package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.SessionCallback
import retrofit2.Response
import okhttp3.ResponseBody
import io.reactivex.disposables.CompositeDisposable

/**
 * State that DeleteUsageRecordObserver reads and writes; callers make the request.
 */
class DeleteUsageRecordPresenter(@JvmField val context: Context) {
    @JvmField var view: SessionCallback? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var response: Response<ResponseBody>? = null

    fun setView(view: SessionCallback) {
        this.view = view
    }
}
