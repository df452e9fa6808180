package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.FirmwareUpdateObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.FirmwareUpdateView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * State that FirmwareUpdateObserver reads and writes while this presenter loads through RetrofitService.
 */
class FirmwareUpdatePresenter(var context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: FirmwareUpdateView? = null
    var firmwares: List<DeviceFirmwareModel>? = null

    fun attachView(view: BaseView) {
        this.view = view as FirmwareUpdateView
    }

    fun getFirmwareVersion() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getFirmwareVersion(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FirmwareUpdateObserver(this))
    }
}
