/*
 * Runs a firmware update for either the headband or the cushion. onCreate turns the intent extras
 * into a firmware id or a file path and a target version. startUpdate chooses the BLE link,
 * validates its input, then loads the image on a worker thread: it downloads it for a stored row,
 * or reads the file otherwise. Back on the UI thread it calls updateFirmware. The callbacks end in
 * showDone, which stores the reported version under the matching device's preference, or in
 * showFailed.
 */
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
import app.report.StoragePaths
import cn.allenex.flowtime.mvp.RetrofitHelper
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Firmware update. The headband's comes as a downloaded file ("firmwarePath", with "updateNotes");
 * either device's as a stored firmware row ("firmwareId", for the device "firmwareMac"), whose
 * image is downloaded from its URL. Update hands the image to the connected device and stores the
 * version it then reports.
 */
class DeviceUpdateActivity : BaseActivity() {

    /**
     * Path of a firmware zip; used only when firmwareId is -1.
     */
    private var firmwarePath: String? = null
    /**
     * -1 means no stored firmware row was given, which selects the file path instead.
     */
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
        // For a file such as ".../firmware_2.1.0.zip" the version becomes "2.1.0"; a name without
        // that prefix keeps its whole name minus ".zip".
        if (firmwareId != -1) {
            val firmware = DeviceFirmwareDao(this).findById(firmwareId)
            // A missing row leaves targetVersion null, which startUpdate later rejects.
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
        // A stored firmware row is for the device whose MAC came with it; a file is the headband's.
        val cushion = CushionManager.getInstance(this).bleManager
        // The cushion is chosen only when a firmware row was given and its "firmwareMac" equals
        // the cushion's current MAC; a file path always targets the headband.
        val link: SimulatedBleLink = if (firmwareId != -1 && intent.getStringExtra("firmwareMac") == cushion.macAddress) cushion
            else HeadbandManager.getInstance(this).bleManager
        val version = targetVersion
        // Checked before the version or file, so with no link the user sees the no-device message
        // even when the input is also bad.
        if (!link.isConnected()) {
            state.text = getString(R.string.device_update_no_device)
            return
        }
        // Fails early on a null or empty version or, in file mode, a missing file; the error text
        // shows the path, which is empty in row mode.
        if (version.isNullOrEmpty() || (firmwareId == -1 && !File(firmwarePath ?: "").exists())) {
            state.text = getString(R.string.device_update_failed, firmwarePath ?: "")
            return
        }
        findViewById<View>(R.id.anim_update_loading).visibility = View.VISIBLE
        state.text = getString(R.string.device_update_running)
        // The row is looked up again here, on the UI thread, to get its URL; a missing row gives
        // null.
        val url = if (firmwareId != -1) DeviceFirmwareDao(this).findById(firmwareId)?.url else null
        // Network and file I/O must stay off the main thread; the result is handed back with
        // runOnUiThread.
        Thread {
            val image = try {
                // OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed or
                // empty URL, which is why that exception is caught too.
                if (firmwareId != -1) download(url ?: "", version) else File(firmwarePath!!).readBytes()
            } catch (e: IOException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            runOnUiThread {
                // The failure text names the URL in row mode and the file path in file mode.
                if (image == null) showFailed(url ?: firmwarePath ?: "")
                else link.updateFirmware(image, version, { reported -> runOnUiThread { showDone(link === cushion, reported) } },
                    { error -> runOnUiThread { showFailed(error) } })
            }
        }.start()
    }

    /** Downloads the firmware image into the firmware folder as firmware_<version>.zip. */
    private fun download(url: String, version: String): ByteArray {
        // Runs synchronously with execute(), so it must be called off the main thread.
        val request = Request.Builder().url(url).build()
        // use closes the response even when the status check throws.
        RetrofitHelper.getInstance(this).okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("${response.code} $url")
            val image = response.body!!.bytes()
            val file = File(StoragePaths.getFirmwarePath(), "firmware_$version.zip")
            // The file is written before the bytes are returned, so the image is stored locally
            // even if the update later fails.
            file.parentFile?.mkdirs()
            file.writeBytes(image)
            return image
        }
    }

    private fun showDone(isCushion: Boolean, reported: String) {
        // The firmware string the device reported, not targetVersion, is stored, under the
        // preference of the device that was updated.
        if (isCushion) AppPreferences.getInstance().setBleCushionFireware(reported)
        else AppPreferences.getInstance().setBleFireware(reported)
        findViewById<View>(R.id.anim_update_loading).visibility = View.GONE
        findViewById<TextView>(R.id.tv_update_state).text = getString(R.string.device_update_done)
        // After success the button stops starting updates and only closes the screen.
        findViewById<TextView>(R.id.btn_update).apply {
            text = getString(android.R.string.ok)
            setOnClickListener { finish() }
        }
    }

    private fun showFailed(error: String) {
        findViewById<View>(R.id.anim_update_loading).visibility = View.GONE
        // The button keeps its start-update action, so after a failure the user can try again.
        findViewById<TextView>(R.id.tv_update_state).text = getString(R.string.device_update_failed, error)
    }
}
