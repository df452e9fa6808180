/*
 * Read-only category mapped from JSON, where each SerializedName ties a capitalized key to a
 * camelCase property.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class Category(
        @SerializedName("Deleted")
        val deleted: Boolean,
        @SerializedName("Description")
        val description: String,
        @SerializedName("ID")
        val id: Int,
        @SerializedName("Lessons")
        val lessons: Any,
        @SerializedName("Name")
        val name: String,
        @SerializedName("Tag")
        val tag: Any
)
