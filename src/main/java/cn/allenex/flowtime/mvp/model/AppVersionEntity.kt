/*
 * Immutable version record mapped by Gson; property names differ from the keys, e.g.
 * "ReleaseNotes" fills update_notes.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Version and MinVersion are plain strings, and nothing here compares them.
 */
data class AppVersionEntity (
        @SerializedName("ID")
        val id: Int,
        @SerializedName("Enable")
        val enable: Boolean,
        @SerializedName("Level")
        val level:Int,
        @SerializedName("MinVersion")
        val min_version: String,
        @SerializedName("Platform")
        val platform: Int,
        @SerializedName("ReleaseNotes")
        val update_notes: String,
        @SerializedName("Version")
        val version: String
    )
