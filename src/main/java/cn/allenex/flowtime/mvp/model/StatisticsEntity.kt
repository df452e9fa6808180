/*
 * User practice statistics read by Gson from capitalized keys: active days, current and longest
 * streaks, practised lesson ids, active time, and the month's active dates as one string.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so readers must handle absent values, and the
 * class can be built with no arguments.
 */
data class StatisticsEntity(
    @SerializedName("ActiveDays")
    val activeDays: Int? = null,//坚持总天数
    @SerializedName("ContinuousDays")
    val continuousDays: Int? = null,//坚持天数
    @SerializedName("HistoryLongestContinuousDays")
    val historyLongestContinuousDays: Int? = null,//	历史最多连续天数
    @SerializedName("Lessons")
    val lessons: List<Int>? = null,//练习的课程 ID 列表
    @SerializedName("ActiveTime")
    val activeTime: Int? = null,//坚持时长
    @SerializedName("DuringTheMonthActiveDate")
    val duringTheMonthActiveDate: String? = null,//出现在月份里面的活跃日期
    @SerializedName("User")
    val user: Int? = null
)
