/*
 * Creates, updates and loads the user's reminder settings. createReminderSetting and
 * updateReminderSetting post a ReminderSettingEntity built from their arguments and pass the reply
 * to ReminderSettingObserver or ReminderSettingUpdateObserver. loadReminderSetting handles its
 * reply inline and reports a list or a failure text to view. mCompositeDisposable is lateinit, so
 * a set must be supplied through setCompositeDisposable or the compositeDisposable property before
 * loadReminderSetting runs, because its onSubscribe adds to that set.
 */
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
import cn.allenex.flowtime.mvp.view.BaseView
import app.observer.ReminderSettingObserver
import app.observer.ReminderSettingUpdateObserver
class ReminderSettingPresenter(context: Context) {
    var view: ReminderSettingView? = null
    var context: Context = context
    lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * Both accessors are renamed to compositeDisposable on the JVM. Otherwise they would get the
     * same signatures as getCompositeDisposable and setCompositeDisposable declared below, and the
     * two would clash.
     */
    var compositeDisposable: CompositeDisposable
        @JvmName("compositeDisposable") get() = mCompositeDisposable
        @JvmName("compositeDisposable") set(value) { mCompositeDisposable = value }

    /**
     * Reads the same lateinit backing field as the compositeDisposable property.
     */
    fun getCompositeDisposable(): CompositeDisposable = mCompositeDisposable

    fun setCompositeDisposable(disposable: CompositeDisposable) {
        mCompositeDisposable = disposable
    }

    /**
     * Throws ClassCastException for a BaseView that is not a ReminderSettingView.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as ReminderSettingView
    }

    /**
     * A typed alternative to attachView that needs no cast.
     */
    fun setReminderSettingView(view: ReminderSettingView) {
        this.view = view
    }

    /**
     * The entity's arguments are in a different order from this method's parameters, and id is
     * null for a new setting. For example, createReminderSetting(true, d, t, 5, 1) builds
     * ReminderSettingEntity(d, true, null, 1, t, 5).
     */
    fun createReminderSetting(enable: Boolean, daysOfTheWeek: String, time: String, user: Int, pushMessage: Int) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .postReminderSetting(AppPreferences.getInstance().token, ReminderSettingEntity(daysOfTheWeek, enable, null, pushMessage, time, user))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(ReminderSettingObserver(this))
    }

    /**
     * id is sent twice: as the path argument and inside the entity body.
     */
    fun updateReminderSetting(id: Int, enable: Boolean, daysOfTheWeek: String, time: String, user: Int, pushMessage: Int) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .updateReminderSetting(AppPreferences.getInstance().token, id, ReminderSettingEntity(daysOfTheWeek, enable, id, pushMessage, time, user))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(ReminderSettingUpdateObserver(this))
    }

    /**
     * Fetches the settings. Only status 200 passes the body to the view as a
     * List<ReminderSettingEntity>.
     */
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

                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() == 200) {
                        view?.onGetReminderSettingSuccess(apiResponse.body() as List<ReminderSettingEntity>)
                    } else {
                        // Any code other than 200 becomes "code:message" text, for example
                        // "500:Internal Server Error".
                        view?.onGetReminderSettingFailed("${apiResponse.code()}:${apiResponse.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // If the handled error has no message, its toString is passed instead.
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onGetReminderSettingFailed(error.message ?: error.toString())
                }

            })
    }
}
