package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.FirmwareUpdateView
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds a view, a firmware list and a disposable container, but declares no requests.
 */
class FirmwareUpdatePresenter(val context: Context) {
    var view: FirmwareUpdateView? = null
    private var firmwares: List<DeviceFirmwareModel>? = null
    private var mCompositeDisposable: CompositeDisposable? = null
}
