/*
 * Immutable lesson record that Gson builds from JSON, holding images, file, location, timing, type
 * and flag fields.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class LessonX(
    @SerializedName("BackgroundImage")
    val backgroundImage: String,
    @SerializedName("CoverImage")
    val coverImage: String,
    @SerializedName("Deleted")
    val deleted: Boolean,
    @SerializedName("Descrption")
    val descrption: String,
    @SerializedName("Duration")
    val duration: Int,
    @SerializedName("File")
    val file: String,
    @SerializedName("FontColorMode")
    val fontColorMode: Int,
    @SerializedName("Free")
    val free: Boolean,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("LessonType")
    val lessonType: Int,
    @SerializedName("Location")
    val location: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("New")
    val new: Boolean,
    @SerializedName("Teachers")
    val teachers: Any
)
