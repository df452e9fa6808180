package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.SessionCallback
import cn.allenex.flowtime.mvp.view.BaseView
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

    /**
     * Takes a generic view: a deleted record arrives as (200, record id), a failure as its message.
     */
    fun setView(view: BaseView<Pair<Int, Long>>) {
        this.view = object : SessionCallback {
            override fun onUsageRecordDeleted(recordId: Int) = view.onSucceed(Pair(200, recordId.toLong()))
            override fun showError(error: String) = view.onFailed(error)
        }
    }
}
