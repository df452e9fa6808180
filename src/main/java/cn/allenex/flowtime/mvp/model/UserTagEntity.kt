/*
 * Tag data that Gson reads from capitalized JSON keys; only isSelected is mutable and unannotated,
 * so it keeps its own key.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class UserTagEntity(
    @SerializedName("Deleted")
    val deleted: Boolean,
    @SerializedName("Description")
    val description: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val name: String,
    var isSelected: Boolean,
    @SerializedName("Icon")
    val icon: String
)
