package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.SessionCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * State that DeleteUsageRecordObserver reads and writes; callers make the request and subscribe it.
 */
class DeleteUsageRecordPresenter(@JvmField val context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    @JvmField var view: SessionCallback? = null
    var response: Response<ResponseBody>? = null

    fun setView(view: SessionCallback) {
        this.view = view
    }
}
