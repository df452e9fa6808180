package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * A feeling tag a session can be tagged with (data/meditation_tags/).
 */
data class MeditationTagsEntity(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("is_deleted")
    val isDeleted: Boolean,
    val data: String?
)
