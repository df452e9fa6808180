/*
 * Top-level report that Gson parses, holding a code and message, identifiers, a start string, and
 * nested data, time points and version.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class HardwareReportEntity(
    val code: Int,
    val data: Data? = null,
    val msg: String,
    @SerializedName("report_version")
    val reportVersion: String,
    @SerializedName("session_id")
    val sessionId: String,
    val start: String,
    @SerializedName("time_points")
    val timePoints: TimePoints,
    @SerializedName("user_id")
    val userId: Int,
    val version: Version
)
