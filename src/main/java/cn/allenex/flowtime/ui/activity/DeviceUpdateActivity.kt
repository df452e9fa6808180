package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import cn.allenex.ble.HeadbandManager
import cn.allenex.ble.SimulatedBleLink
import cn.allenex.ble.cushion.CushionManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.DeviceFirmwareDao
import cn.allenex.flowtimezh.R
import java.io.File

/**
 * Firmware update. The headband's comes as a downloaded file ("firmwarePath", with "updateNotes");
 * the cushion's as a stored firmware row ("firmwareId", for the device "firmwareMac"). Update
 * hands the new firmware to the connected device and stores the version it then reports.
 */
class DeviceUpdateActivity : BaseActivity() {

    private var firmwarePath: String? = null
    private var firmwareId = -1
    private var targetVersion: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_update)
        applyStatusBarStyle(true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_update_title)
        findViewById<View>(R.id.iv_back).setOnClickListener(ButtonClickListener(this, 10))
        findViewById<View>(R.id.anim_update_loading).visibility = View.GONE
        firmwarePath = intent.getStringExtra("firmwarePath")
        firmwareId = intent.getIntExtra("firmwareId", -1)
        if (firmwareId != -1) {
            val firmware = DeviceFirmwareDao(this).findById(firmwareId)
            targetVersion = firmware?.version
            findViewById<TextView>(R.id.tv_update_tip).text = targetVersion ?: ""
        } else {
            // The file is named firmware_<version>.zip
            targetVersion = firmwarePath?.let { File(it).name.removePrefix("firmware_").removeSuffix(".zip") }
            findViewById<TextView>(R.id.tv_update_tip).text = intent.getStringExtra("updateNotes") ?: ""
        }
        val button = findViewById<TextView>(R.id.btn_update)
        button.text = getString(R.string.device_update_start)
        button.setOnClickListener { startUpdate() }
    }

    private fun startUpdate() {
        val state = findViewById<TextView>(R.id.tv_update_state)
        val link: SimulatedBleLink = if (firmwareId != -1) CushionManager.getInstance(this).bleManager
            else HeadbandManager.getInstance(this).bleManager
        val version = targetVersion
        if (!link.isConnected()) {
            state.text = getString(R.string.device_update_no_device)
            return
        }
        if (version.isNullOrEmpty() || (firmwareId == -1 && !File(firmwarePath ?: "").exists())) {
            state.text = getString(R.string.device_update_failed, firmwarePath ?: "")
            return
        }
        findViewById<View>(R.id.anim_update_loading).visibility = View.VISIBLE
        state.text = getString(R.string.device_update_running)
        link.firmwareVersion = version
        link.readFirmware({ reported ->
            runOnUiThread {
                if (firmwareId != -1) AppPreferences.getInstance().setBleCushionFireware(reported)
                else AppPreferences.getInstance().setBleFireware(reported)
                findViewById<View>(R.id.anim_update_loading).visibility = View.GONE
                state.text = getString(R.string.device_update_done)
                findViewById<TextView>(R.id.btn_update).apply {
                    text = getString(android.R.string.ok)
                    setOnClickListener { finish() }
                }
            }
        }, { error ->
            runOnUiThread {
                findViewById<View>(R.id.anim_update_loading).visibility = View.GONE
                state.text = getString(R.string.device_update_failed, error)
            }
        })
    }
}
