/*
 * Loads usage records one page at a time and passes each reply, together with this presenter, to a
 * new UsageRecordObserver. The view is attached through attachView.
 */
package cn.allenex.flowtime.mvp.presenter

import cn.allenex.flowtime.mvp.view.BaseView
import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model
import app.observer.UsageRecordObserver
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.UsageRecordView
class UsageRecordPresenter(context: Context) {
    var view: UsageRecordView? = null
    var context: Context = context
    /**
     * Created at construction. onCreate replaces it without disposing the previous set.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var usageRecords: List<UsageRecordV2Model>? = null


    /**
     * page is sent unchanged, and the page size is always 20.
     */
    fun loadUsageRecords(page: Int) {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getUsageRecordsV2(AppPreferences.getInstance().token, page, 20)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(UsageRecordObserver(this))
    }

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    /**
     * Throws ClassCastException for a BaseView that is not a UsageRecordView.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as UsageRecordView
    }
}
