/*
 * Keeps the stored hardware devices of the signed-in user in step with a server and with the
 * headband and cushion that are connected over BLE. On first access it builds the presenter and a
 * DAO and installs a listener as the presenter's view. The presenter reports results through that
 * listener. A loaded device list replaces the user's stored rows. Each connected device whose MAC
 * matches no stored entry with a nonzero id is posted to the presenter. Callers learn the outcome
 * through syncCallback and errorCallback.
 */
package app.bootstrap

import cn.allenex.ble.cushion.CushionManager
import cn.allenex.ble.HeadbandManager
import cn.allenex.flowtime.mvp.view.DeviceSyncListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.HardwareDeviceDao
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel
import cn.allenex.flowtime.mvp.presenter.HardwareDevicePresenter
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

object HardwareSync {
    lateinit var presenter: HardwareDevicePresenter
    lateinit var dao: HardwareDeviceDao
    /**
     * Both callbacks are optional; when null, the result or error is dropped.
     */
    var errorCallback: ((String) -> Unit)? = null
    var syncCallback: ((HardwareDeviceModel) -> Unit)? = null

    init {
        // Runs once, on first access of the object; Application.instance must already be set, or
        // the !! throws.
        presenter = HardwareDevicePresenter(Application.instance!!)
        dao = HardwareDeviceDao(Application.instance!!)
        var deviceSyncListener: DeviceSyncListener = object : DeviceSyncListener {
            override fun onDeviceAdded(deviceBindModel: HardwareDeviceModel) {
                // Saves through a new DAO rather than the shared dao field.
                val dao = HardwareDeviceDao(Application.instance!!)
                // Stamps the device with the current user id before saving, so the owner queries
                // below find it.
                deviceBindModel.owner = AppPreferences.getInstance().userId
                dao.save(deviceBindModel)
                syncCallback?.invoke(deviceBindModel)
            }

            override fun onDevicesLoaded(models: MutableList<HardwareDeviceModel>) {
                // Replace the stored devices of the current user with the loaded ones
                dao.deleteByOwner(AppPreferences.getInstance().userId)
                for (model in models) {
                    dao.save(model)
                }
                // Read back after saving, so the matching below works on what was actually stored
                // for this user.
                val hardware = dao.getByOwner(
                    AppPreferences.getInstance().userId
                )
                // Register a connected device unless it is already bound with a server id
                if (HeadbandManager.getInstance(Application.instance!!)!!.isConnected()) {
                    // Only a connected headband is checked; its MAC, firmware and hardware strings
                    // come from preferences.
                    val headbandBleMac = AppPreferences.getInstance().bleMac
                    val headbandFirmware =
                        AppPreferences.getInstance().bleFireware
                    val headbandHardware =
                        AppPreferences.getInstance().bleHardware
                    var hasFound: HardwareDeviceModel? = null
                    var shouldAdd: Boolean = false
                    if (hardware != null) {
                        for (hardwareModel in hardware) {
                            if (hardwareModel.type == "Headband") {
                                val mac = hardwareModel.mac
                                // Both sides are lowercased, so a stored "AA:BB:CC" matches
                                // "aa:bb:cc" from preferences.
                                val macUpper = mac.lowercase(Locale.ROOT)
                                val bufMAC = headbandBleMac.lowercase(Locale.ROOT)
                                // An id of 0 counts as not registered, so such a row doesn't stop
                                // the device from being posted.
                                if (macUpper == bufMAC && hardwareModel.id != 0) {
                                    hasFound = hardwareModel
                                    shouldAdd = true
                                }
                            }
                        }
                    }
                    // With no matching registered row, the headband is posted to the presenter as
                    // type "Headband".
                    if (!shouldAdd) {
                        presenter.postHardwareDevice(
                            "Headband",
                            headbandBleMac,
                            headbandFirmware,
                            headbandHardware
                        )
                    } else if (hasFound != null) {
                        // An already registered headband is reported at once, without a server
                        // call.
                        syncCallback?.invoke(hasFound)
                    } else {
                        errorCallback?.invoke("headband sync error")
                    }
                }
                // Checked independently of the headband, so one load can post or report both
                // devices.
                if (CushionManager.getInstance(Application.instance!!)!!.isConnected()) {
                    val cushionBleMac = AppPreferences.getInstance().bleCushionMac
                    val cushionFirmware =
                        AppPreferences.getInstance().bleCushionFireware
                    val cushionHardware =
                        AppPreferences.getInstance().bleCushionHardware
                    var hasFound: HardwareDeviceModel? = null
                    var shouldAdd: Boolean = false
                    if (hardware != null) {
                        for (hardwareModel in hardware) {
                            // Same matching as for the headband, on rows of type "Cushion" and the
                            // cushion MAC.
                            if (hardwareModel.type == "Cushion") {
                                val mac = hardwareModel.mac
                                val macUpper = mac.lowercase(Locale.ROOT)
                                val cushionMacUpper = cushionBleMac.lowercase(Locale.ROOT)
                                if (macUpper == cushionMacUpper && hardwareModel.id != 0) {
                                    hasFound = hardwareModel
                                    shouldAdd = true
                                }
                            }
                        }
                    }
                    if (!shouldAdd) {
                        // With no matching registered row, the cushion is posted with its own
                        // firmware and hardware strings.
                        presenter.postHardwareDevice(
                            "Cushion",
                            cushionBleMac,
                            cushionFirmware,
                            cushionHardware
                        )
                    } else if (hasFound != null) {
                        syncCallback?.invoke(hasFound)
                    } else {
                        errorCallback?.invoke("cushion sync error")
                    }

                }
            }

            override fun onSyncError(error: String) {
                // Server sync errors are passed through unchanged to the caller's callback.
                errorCallback?.invoke(error)
            }

            // Device errors are ignored; no callback is invoked.
            override fun onDeviceError(error: String) {
            }
        }

        // A fresh disposable container is assigned before the listener becomes the presenter's
        // view.
        presenter.compositeDisposable = CompositeDisposable()
        presenter.view = deviceSyncListener


    }

}
