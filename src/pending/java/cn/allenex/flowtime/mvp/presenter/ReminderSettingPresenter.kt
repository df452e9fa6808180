package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import cn.allenex.flowtime.mvp.RetrofitHelper
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.ReminderSettingView
/**
 * mCompositeDisposable is lateinit with no initialiser in this class, so it must be assigned
 * before loadReminderSetting subscribes.
 */
class ReminderSettingPresenter(context: Context) {
    private var view: ReminderSettingView? = null
    private var context: Context = context
    lateinit var mCompositeDisposable: CompositeDisposable

    fun loadReminderSetting() {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getReminderSetting(AppPreferences.getInstance().token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // Success requires exactly code 200; other codes reach the view as "code:message".
                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() == 200) {
                        // The body cast is unchecked for element type, so a
                        // non-ReminderSettingEntity list fails only when an element is used.
                        view?.onGetReminderSettingSuccess(apiResponse.body() as List<ReminderSettingEntity>)
                    } else {
                        view?.onGetReminderSettingFailed("${apiResponse.code()}:${apiResponse.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onGetReminderSettingFailed(error.message ?: error.toString())
                }

            })
    }
}
