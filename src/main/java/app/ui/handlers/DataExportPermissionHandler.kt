/*
 * ViewClickHandler is called with kind 6 and a null view, so that branch must not read the clicked
 * view. On denial the toast joins the denied permission names with a comma and a space.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.ui.activity.DataManagerActivity

/**
 * The storage permissions for the data export: once granted, the export guide opens (the data
 * manager's guide branch of ViewClickHandler); else the denied permissions are named in a toast.
 */
class DataExportPermissionHandler(private val activity: DataManagerActivity) :
    (Boolean, List<String>, List<String>) -> Unit {
    override fun invoke(allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            ViewClickHandler(activity, 6).onClick(null)
        } else {
            Analytics.showToast(activity, denied.joinToString())
        }
    }
}
