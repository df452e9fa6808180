/*
 * Fetches the statistics list with the stored token on an I/O thread and hands the result to the
 * view on the main thread. initStatistics or initCompositeDisposable must run before
 * loadStatistics, since each subscription is added to the lateinit disposable container. A view is
 * set with attachView or setStatisticsView and may stay null, in which case a result is only kept
 * in statistics.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.StatisticsEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.StatisticsCallback
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Loads the usage statistics (streaks, active days); the view gets the first entry of the list,
 * or null when the list is empty.
 */
class StatisticsPresenter(var context: Context) {
    var view: StatisticsCallback? = null
    lateinit var mCompositeDisposable: CompositeDisposable
    var statistics: StatisticsEntity? = null

    fun initCompositeDisposable() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun initStatistics() {
        initCompositeDisposable()
    }

    fun getCompositeDisposable(): CompositeDisposable = mCompositeDisposable

    /**
     * The cast throws ClassCastException when the given view does not implement
     * StatisticsCallback.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as StatisticsCallback
    }

    fun setStatisticsView(view: StatisticsCallback) {
        this.view = view
    }

    fun loadStatistics() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getStatistics(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<List<StatisticsEntity>>> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: Response<List<StatisticsEntity>>) {
                    // Any 2xx code counts as success; a 204 with no body yields null, and the view
                    // still gets onSuccess(null).
                    if (t.code() in 200..299) {
                        statistics = t.body()?.firstOrNull()
                        view?.onSuccess(statistics)
                    } else {
                        // A non-2xx answer reaches the view as code and reason, for example
                        // "401:Unauthorized", while statistics keeps its last successful value.
                        view?.onError("${t.code()}:${t.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val error = ErrorHandlerFactory.create(context).handle(e)
                    // Falls back to the handled error's toString when it has no message.
                    view?.onError(error.message ?: error.toString())
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Starts a new request; the earlier subscription is not cancelled and stays in the container.
     */
    fun refresh() {
        loadStatistics()
    }
}
