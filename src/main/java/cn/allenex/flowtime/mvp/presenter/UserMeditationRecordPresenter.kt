/*
 * Holds the view, the Rx disposable container and the loaded meditation records for a record
 * screen.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that UserMeditationRecordObserver reads and writes; callers make the request.
 */
class UserMeditationRecordPresenter(var context: Context) {
    var view: MeditationRecordCallback? = null
    /**
     * Created with the presenter; onCreate swaps in a new container without disposing the old one,
     * so anything added before that is no longer held here.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var records: List<UserMeditationRecordModel>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException if the view is not a MeditationRecordCallback.
        this.view = view as MeditationRecordCallback
    }
}
