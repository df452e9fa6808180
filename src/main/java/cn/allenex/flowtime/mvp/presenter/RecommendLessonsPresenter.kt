/*
 * Fetches the recommended lessons for a category and passes the reply to a new
 * RecommendLessonsObserver, which is given this presenter. The request runs on the io scheduler
 * and is observed on the main thread.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RecommendLessonsView
import app.observer.RecommendLessonsObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * State that RecommendLessonsObserver reads and writes while this presenter loads through RetrofitService.
 */
class RecommendLessonsPresenter(context: Context) {
    /**
     * Created at construction, so no init call is needed before loading.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RecommendLessonsView? = null
    var context: Context = context
    /**
     * Stays null until a response is stored.
     */
    var recommendLessons: List<RecommendLessonsEntity>? = null

    /**
     * categoryId is nullable and is sent as given. Each call starts a new request and does not
     * cancel earlier ones.
     */
    fun loadRecommend(categoryId: Int?) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getRecommendLessons(AppPreferences.getInstance().token, categoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecommendLessonsObserver(this))
    }
}
