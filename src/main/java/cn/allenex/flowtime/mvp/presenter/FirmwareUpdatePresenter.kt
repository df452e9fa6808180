/*
 * Requests firmware versions with the saved token on an IO thread and hands the reply, on the main
 * thread, to a FirmwareUpdateObserver built around this presenter. The view field stays null until
 * attachView runs.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.FirmwareUpdateView
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import io.reactivex.disposables.CompositeDisposable
import app.observer.FirmwareUpdateObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that FirmwareUpdateObserver reads and writes while this presenter loads through RetrofitService.
 */
class FirmwareUpdatePresenter(val context: Context) {
    var view: FirmwareUpdateView? = null
    var firmwares: List<DeviceFirmwareModel>? = null
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException for any BaseView that is not a FirmwareUpdateView.
        this.view = view as FirmwareUpdateView
    }

    fun getFirmwareVersion() {
        // The token is read from AppPreferences on each call, so a changed token applies to the
        // next request.
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getFirmwareVersion(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FirmwareUpdateObserver(this))
    }
}
