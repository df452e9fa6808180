/*
 * Reports which of the headband and cushion devices are connected, and starts or stops data
 * collection on both together. DeviceStateResolver keeps no state and asks each manager's
 * singleton, obtained from Application.instance, on every call. startCollection and stopCollection
 * act on both devices without checking their connection.
 */
package app.bootstrap

import cn.allenex.ble.cushion.CushionManager
import cn.allenex.ble.cushion.RxBleManager
import cn.allenex.flowtime.app.Application
import cn.allenex.ble.HeadbandManager

object DeviceController {
    val resolver = DeviceStateResolver()
    class DeviceStateResolver {
        // Checks run in priority order: both connected gives HEADBAND_AND_CUSHION, then headband
        // alone, then cushion alone, then NONE. Each isConnected call is made afresh, so a change
        // between checks can shift the answer.
        fun detectState(): DeviceType {
            if ((HeadbandManager.getInstance(Application.instance!!)).isConnected()) {
                if ((CushionManager.getInstance(Application.instance!!)).isConnected()) {
                    return DeviceType.HEADBAND_AND_CUSHION
                }
            }
            if ((HeadbandManager.getInstance(Application.instance!!)).isConnected()) {
                return DeviceType.HEADBAND
            }
            if ((CushionManager.getInstance(Application.instance!!)).isConnected()) {
                return DeviceType.CUSHION
            }
            return DeviceType.NONE
        }

        fun startCollection() {
            (HeadbandManager.getInstance(Application.instance!!)).prepare()
            RxBleManager.command(
                (CushionManager.getInstance(Application.instance!!)).bleManager,
                RxBleManager.Command.START_COLLECTION
            )
        }

        fun stopCollection() {
            (HeadbandManager.getInstance(Application.instance!!)).release()
            RxBleManager.command(
                (CushionManager.getInstance(Application.instance!!)).bleManager,
                RxBleManager.Command.STOP_COLLECTION
            )
        }
    }
}
