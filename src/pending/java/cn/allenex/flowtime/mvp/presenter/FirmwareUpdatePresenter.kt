package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.FirmwareUpdateView
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import tf.b_2

/**
 * Holds a view, a firmware list and a disposable container, but declares no requests.
 */
class FirmwareUpdatePresenter(val context: Context) {
    var view: FirmwareUpdateView? = null
    private var firmwares: List<DeviceFirmwareModel>? = null
    private var mCompositeDisposable: b_2? = null
}
