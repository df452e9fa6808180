package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds state only; no requests are made here.
 */
class UserMeditationRecordPresenter(var context: Context) {
    var view: MeditationRecordCallback? = null
    var compositeDisposable: CompositeDisposable? = null
    var records: MutableList<UserMeditationRecordModel>? = null

}
