/*
 * Device record that Gson fills from capitalised keys such as DeviceID and MAC; status is an Int
 * code while version stays a string.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("DeviceID")
    val deviceID: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("MAC")
    val mac: String,
    @SerializedName("Model")
    val model: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Token")
    val token: String,
    @SerializedName("Type")
    val type: String,
    @SerializedName("Version")
    val version: String
)
