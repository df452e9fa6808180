/*
 * Mutable app description with all fields nullable, nested inside AcReportRequest.
 */
package cn.allenex.flowtime.mvp.model

class AppInfo {
    var BundleID: String? = null
    var Name: String? = null
    var Platform: Int? = null
    var Version: String? = null
}
