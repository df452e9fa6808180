/*
 * Immutable session record mapped by Gson, binding capitalized JSON keys such as "SessionID" to
 * camel-case properties.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay raw strings and are not parsed here.
 */
data class ACSession(
    @SerializedName("Device")
    val device: Device,
    @SerializedName("EndTime")
    val endTime: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("ReportStatus")
    val reportStatus: Int,
    @SerializedName("SessionID")
    val sessionID: String,
    @SerializedName("StartTime")
    val startTime: String,
    @SerializedName("Status")
    val status: Int
)
