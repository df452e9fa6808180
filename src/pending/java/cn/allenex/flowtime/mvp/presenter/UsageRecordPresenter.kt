package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model
import app.observer.UsageRecordObserver
import tf.b_2
import views.UsageRecordView

class UsageRecordPresenter(context: Context) {
    private var view: UsageRecordView? = null
    private var context: Context = context
    private var compositeDisposable: b_2? = null
    private var usageRecords: List<UsageRecordV2Model>? = null


    /**
     * Requests the given page with a fixed page size of 20; results and errors are handled by
     * UsageRecordObserver, which receives this presenter.
     */
    fun loadUsageRecords(page: Int) {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getUsageRecordsV2(AppPreferences.getInstance().token, page, 20)
            .subscribeOn(og.a_2.c)
            .observeOn(sf.a_2.a())
            .subscribe(UsageRecordObserver(this))
    }
}
