package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import ki.z
import rf.s_2
import tf.b_2
import tf.c_2
import cn.allenex.flowtime.mvp.RetrofitHelper
import app.bootstrap.ErrorHandlerFactory
import views.ReminderSettingView

/**
 * mCompositeDisposable is lateinit with no initialiser in this class, so it must be assigned
 * before loadReminderSetting subscribes.
 */
class ReminderSettingPresenter(context: Context) {
    private var view: ReminderSettingView? = null
    private var context: Context = context
    lateinit var mCompositeDisposable: b_2

    fun loadReminderSetting() {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getReminderSetting(AppPreferences.getInstance().token)
            .subscribeOn(og.a_2.c)
            .observeOn(sf.a_2.a())
            .subscribe(object : s_2<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: c_2) {
                    mCompositeDisposable.b(d)
                }

                // Success requires exactly code 200; other codes reach the view as "code:message".
                override fun onNext(t: Any) {
                    val apiResponse = t as z<*>
                    if (apiResponse.a() == 200) {
                        // The body cast is unchecked for element type, so a
                        // non-ReminderSettingEntity list fails only when an element is used.
                        view?.onGetReminderSettingSuccess(apiResponse.b as List<ReminderSettingEntity>)
                    } else {
                        view?.onGetReminderSettingFailed("${apiResponse.a()}:${apiResponse.c()}")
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
