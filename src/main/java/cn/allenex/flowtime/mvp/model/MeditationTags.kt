/*
 * Holds one meditation tag mapped by Gson from capitalised JSON keys, with Data kept as an
 * unparsed string.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class MeditationTags(
    @SerializedName("Data")
    val data: String,
    @SerializedName("Deleted")
    val deleted: Boolean,
    @SerializedName("Description")
    val description: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val name: String
)
