package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.DeleteUsageRecordObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserMeditationRecordDeleteRequest
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.SessionCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Loads through RetrofitService and hands the answer to DeleteUsageRecordObserver; the observer reads and writes
 * these fields.
 */
class DeleteUsageRecordPresenter(@JvmField val context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: SessionCallback? = null
    var response: Response<ResponseBody>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as SessionCallback
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun deleteUsageRecord(recordId: Int?, request: UserMeditationRecordDeleteRequest) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .deleteUserLessons(AppPreferences.getInstance().token, recordId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteUsageRecordObserver(this))
    }
}
