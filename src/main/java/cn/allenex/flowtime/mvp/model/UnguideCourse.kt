/*
 * Groups a list of UnguideLesson values under a course id and name.
 */
package cn.allenex.flowtime.mvp.model

data class UnguideCourse(
        val id: Int,
        val lessons: List<UnguideLesson>,
        val name: String
)
