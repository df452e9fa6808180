/*
 * Requests the meditation tags with the saved token on the io scheduler. On the main thread it
 * hands the stream to a MeditationTagsObserver built with this presenter, which then works with
 * the view and tags fields.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.MeditationTagsCallback
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import io.reactivex.disposables.CompositeDisposable
import app.observer.MeditationTagsObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that MeditationTagsObserver reads and writes while this presenter loads through RetrofitService.
 */
class MeditationTagsPresenter(var context: Context) {
    /**
     * Created when the presenter is built, so getMeditationTags needs no separate init call
     * beforehand.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: MeditationTagsCallback? = null
    var tags: List<MeditationTagsEntity>? = null

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException when the view does not implement MeditationTagsCallback.
        this.view = view as MeditationTagsCallback
    }

    fun getMeditationTags() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getMeditationTags(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MeditationTagsObserver(this))
    }
}
