package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.RecommendLessonsObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.RecommendLessonsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads through RetrofitService and hands the answer to RecommendLessonsObserver; the observer reads and writes
 * these fields.
 */
class RecommendLessonsPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RecommendLessonsView? = null
    var recommendLessons: List<RecommendLessonsEntity>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as RecommendLessonsView
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun loadRecommend(categoryId: Int?) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getRecommendLessons(AppPreferences.getInstance().token, categoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecommendLessonsObserver(this))
    }
}
