package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class MeditationTagsEntity(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Type")
    val type: Int
)
