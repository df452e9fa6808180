package cn.allenex.flowtime.mvp.model

/**
 * One page of courses (collections/{id}/courses/, top-courses/).
 */
data class CourseEntity(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<Map<String, Any>>?
)
