/*
 * Two minimum meditation thresholds; the total arrives as text, not Int.
 */
package cn.allenex.flowtime.mvp.model

data class CoursePageShareConditions(
    val min_meditation_time: Int,
    val min_meditation_total_time: String
)
