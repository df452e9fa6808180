package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import app.utils.showToast

/**
 * Export failure callback: dismisses the loading dialog and toasts the error message.
 */
class ShowExportErrorCallback(private val activity: DataManagerActivity) : (String) -> Unit {

    override fun invoke(error: String) {
        // The dialog is nullable; when it is absent only the toast runs.
        activity.loadingDialog?.dismiss()
        val app = Application.instance!!
        // The error is shown as given, with no prefix.
        showToast(app, error)
    }
}
