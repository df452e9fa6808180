package app.ui.handlers

import android.content.Intent
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

/**
 * The storage permissions for the data export: once granted, the export guide opens; else the
 * denied permissions are named in a toast.
 */
class DataExportPermissionHandler(private val activity: DataManagerActivity) :
    (Boolean, List<String>, List<String>) -> Unit {
    override fun invoke(allGranted: Boolean, granted: List<String>, denied: List<String>) {
        if (allGranted) {
            activity.startActivity(
                Intent(activity, WebActivity::class.java)
                    .putExtra("webTitle", activity.getString(R.string.data_manager_export_btn))
                    .putExtra("url", AppPreferences.getInstance().reportExportGuide)
            )
        } else {
            Analytics.showToast(activity, denied.joinToString())
        }
    }
}
