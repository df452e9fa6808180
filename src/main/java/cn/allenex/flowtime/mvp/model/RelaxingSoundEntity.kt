/*
 * Holds a creation-time string and a lesson id, read by Gson from the keys CreatedAt and Lesson.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class RelaxingSoundEntity(
    @SerializedName("CreatedAt")
    val createdAt: String,//创建时间
    @SerializedName("Lesson")
    val lesson: Int
)
