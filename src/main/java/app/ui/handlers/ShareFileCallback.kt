package app.ui.handlers

import android.content.Intent
import android.net.Uri
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import app.utils.showToast
import app.bootstrap.ShareImageHelper

/**
 * Export success callback: dismisses the loading dialog, then shares the
 * exported file, or toasts "file not exists" when there is no file.
 */
class ShareFileCallback(private val activity: DataManagerActivity) : (Uri?) -> Unit {

    override fun invoke(uri: Uri?) {
        // The dialog is dismissed on both the null and the non-null path.
        activity.loadingDialog?.dismiss()
        if (uri == null) {
            val app = Application.instance!!
            showToast(app, "file not exists")
        } else {
            val tag = ShareImageHelper.TAG
            val shareIntent = Intent(Intent.ACTION_SEND)
            // NEW_TASK is set on the send intent, and the chooser is started from the activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*")
            activity.startActivity(Intent.createChooser(shareIntent, "Share"))
        }
    }
}
