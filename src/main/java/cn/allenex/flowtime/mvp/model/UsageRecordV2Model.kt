/*
 * Pairs an ACSession with a MeditationRecord, plus a creation string and an id; Gson maps each
 * property to its capitalized JSON key.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class UsageRecordV2Model(
        @SerializedName(value = "ACSession")
        val acSession: ACSession,
        @SerializedName(value = "CreatedAt")
        val createdAt: String,
        @SerializedName(value = "ID")
        val id: Int,
        @SerializedName("MeditationRecord")
        val meditationRecord: MeditationRecord
)
