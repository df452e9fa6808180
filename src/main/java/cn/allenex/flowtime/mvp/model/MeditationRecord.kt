/*
 * Models one meditation session as Gson reads it from the JSON keys named in the annotations, with
 * app info, category, lesson and tags as nested objects.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay raw strings, and userBioDataRecord is typed Any, so Gson builds it from
 * whatever JSON shape arrives, such as a map or list.
 */
data class MeditationRecord(
    @SerializedName("AppInfo")
    val appInfo: AppInfoX,
    @SerializedName("AppVersion")
    val appVersion: String,
    @SerializedName("Category")
    val category: Category,
    @SerializedName("CoherenceGoal")
    val coherenceGoal: Int,
    @SerializedName("CoherenceTime")
    val coherenceTime: Int,
    @SerializedName("Deleted")
    val deleted: Boolean,
    @SerializedName("Diary")
    val diary: String,
    @SerializedName("EndTime")
    val endTime: String,
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Lesson")
    val lesson: LessonX,
    @SerializedName("MeditationGoal")
    val meditationGoal: Int,
    @SerializedName("MeditationTags")
    val meditationTags: MeditationTags,
    @SerializedName("MeditationTime")
    val meditationTime: Int,
    @SerializedName("Platform")
    val platform: Int,
    @SerializedName("StartTime")
    val startTime: String,
    @SerializedName("UserBioDataRecord")
    val userBioDataRecord: Any
)
