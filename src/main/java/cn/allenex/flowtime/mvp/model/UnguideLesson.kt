/*
 * Holds one lesson's Detail, duration, file, id, name and order_in_course values.
 */
package cn.allenex.flowtime.mvp.model

data class UnguideLesson(
        val detail: Detail,
        val duration: String,
        val file: String,
        val id: Int,
        val name: String,
        val order_in_course: Int
)
