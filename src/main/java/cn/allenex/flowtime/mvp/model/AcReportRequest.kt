/*
 * Mutable report request; every field starts null and is set by assignment after construction.
 */
package cn.allenex.flowtime.mvp.model

class AcReportRequest {
    var AppInfo: AppInfo? = null
    var DeviceSign: String? = null
    var MAC: String? = null
    var SessionID: String? = null
    var TS: Int? = null

    /**
     * AppInfo has no toString override, so it prints as an object reference.
     */
    override fun toString(): String {
        return "AcReportRequest(AppInfo=$AppInfo, DeviceSign=$DeviceSign, MAC=$MAC, SessionID=$SessionID, TS=$TS)"
    }
}
