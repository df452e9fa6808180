/*
 * Gson maps the JSON keys ID and Lesson onto these two ints.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class EditorPickLessonEntity(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Lesson")
    val lesson: Int
)
