package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.UserMeditationRecordObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserMeditationRecordPostEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads through RetrofitService and hands the answer to UserMeditationRecordObserver; the observer reads and writes
 * these fields.
 */
class UserMeditationRecordPresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: MeditationRecordCallback? = null
    var records: MutableList<UserMeditationRecordModel>? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as MeditationRecordCallback
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun postUserMeditationRecord(body: UserMeditationRecordPostEntity) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .postUserMeditationRecord(AppPreferences.getInstance().token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserMeditationRecordObserver(this))
    }
}
