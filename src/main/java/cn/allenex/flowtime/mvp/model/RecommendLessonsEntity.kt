/*
 * A recommended lesson with cover, description, lesson id and reason, each read by Gson from a
 * capitalized JSON key.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class RecommendLessonsEntity(
    @SerializedName("Cover")
    val cover: String,//封面
    @SerializedName("Description")
    val description: String,//描述
    @SerializedName("Lesson")
    val lesson: Int,//课程id
    @SerializedName("Reason")
    val reason: String, //推荐理由
) {
    /**
     * Matches the default data-class format except that the three string fields are wrapped in
     * single quotes.
     */
    override fun toString(): String {
        return "RecommendLessonsEntity(cover='$cover', description='$description', lesson=$lesson, reason='$reason')"
    }
}
