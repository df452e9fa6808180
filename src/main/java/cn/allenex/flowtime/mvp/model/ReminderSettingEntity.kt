/*
 * One reminder setting read by Gson from capitalized JSON keys, with days of the week and time
 * kept as raw strings.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Only id has a default (null), so it can be left out when the other five values are passed in.
 */
data class ReminderSettingEntity(
    @SerializedName("DaysOfTheWeek")
    val daysOfTheWeek: String,
    @SerializedName("Enable")
    val enable: Boolean,//状态
    @SerializedName("ID")
    val id: Int? = null,
    @SerializedName("PushMessage")
    val pushMessage: Int,// 推送消息的类型
    @SerializedName("Time")
    val time: String,
    @SerializedName("User")
    val user: Int//用户
)
