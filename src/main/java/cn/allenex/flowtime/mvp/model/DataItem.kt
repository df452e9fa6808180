/*
 * Pairs a Path with a URL, read from capitalised JSON keys by Gson.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("Path")
    val path: String,
    @SerializedName("URL")
    val url: String
)
