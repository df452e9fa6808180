package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import io.reactivex.disposables.CompositeDisposable

/**
 * State that UserMeditationRecordObserver reads and writes; callers make the request and subscribe it.
 */
class UserMeditationRecordPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: MeditationRecordCallback? = null
    var records: List<UserMeditationRecordModel>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as MeditationRecordCallback
    }
}
