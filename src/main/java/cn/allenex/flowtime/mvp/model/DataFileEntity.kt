/*
 * Gson maps the capitalised Code and Data keys to a code and an item list.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class DataFileEntity(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Data")
    val `data`: List<DataItem>
)
