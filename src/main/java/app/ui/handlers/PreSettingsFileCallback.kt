/*
 * Reacts to download events for the pre-settings screen: when the task completes it swaps the
 * loading panel for the content and starts playing the file passed in at construction, and on
 * failure it shows a converted error message. The pending, progress, paused and warn callbacks do
 * nothing.
 */
package app.ui.handlers

import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import app.bootstrap.AudioPlayer
import app.bootstrap.ErrorHandlerFactory
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity
import cn.allenex.flowtimezh.R
import java.io.File

class PreSettingsFileCallback(
    val activity: UnguidePreSettingsActivity,
    val fileHolder: File
) : FileDownloadListener() {

    override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) {}
    override fun progress(task: BaseDownloadTask, progress: Int, max: Int) {}
    override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) {}

    override fun completed(task: BaseDownloadTask) {
        activity.findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
        activity.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        // The shared player is pointed at fileHolder, not at a path read from the task, so the
        // caller must pass the file the task writes to; play() is followed by resume().
        AudioPlayer.getInstance(Application.instance!!).apply {
            this.audioFile = fileHolder
            play()
            resume()
        }
    }

    override fun warn(task: BaseDownloadTask) {}

    /**
     * The loading panel is not hidden here, so after an error it stays on screen.
     */
    override fun error(task: BaseDownloadTask, throwable: Throwable) {
        Analytics.showMessage(
            activity,
            ErrorHandlerFactory.create(Application.instance!!).convert(throwable).message
        )
    }
}
