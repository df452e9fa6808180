/*
 * A lesson's id and duration, with a name and a file that may be null.
 */
package cn.allenex.flowtime.mvp.model

data class LessonEntity(
    val id: Int,
    val name: String?,
    val file: String?,
    val duration: Int
)
