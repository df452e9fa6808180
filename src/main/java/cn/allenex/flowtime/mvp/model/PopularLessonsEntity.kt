/*
 * Links one category number to a list of lesson numbers.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class PopularLessonsEntity(
    @SerializedName("Category")
    val category: Int,
    @SerializedName("Lessons")
    val lessons: List<Int>
)
