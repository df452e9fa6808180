/*
 * Holds one Int that Gson reads from and writes to the JSON key "Lesson".
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class UnguideLessonEntity(
        @SerializedName(value = "Lesson")
        val lesson: Int
)
