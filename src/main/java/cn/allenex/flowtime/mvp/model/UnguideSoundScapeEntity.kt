/*
 * Wraps a single UnguideCourse in a property named course.
 */
package cn.allenex.flowtime.mvp.model

data class UnguideSoundScapeEntity(
        val course: UnguideCourse
)
