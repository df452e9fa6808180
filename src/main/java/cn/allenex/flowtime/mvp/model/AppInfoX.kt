/*
 * Immutable app record mapped by Gson: a non-null counterpart of AppInfo that adds ID, Description
 * and Icon.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Platform stays an Int code, as in AppInfo.
 */
data class AppInfoX(
    @SerializedName("BundleID")
    val bundleID: String,
    @SerializedName("Description")
    val description: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Icon")
    val icon: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Platform")
    val platform: Int,
    @SerializedName("Version")
    val version: String
)
