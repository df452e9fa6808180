package cn.allenex.flowtime.mvp.model.meditation

/**
 * Answer of data/trend: one map of values (e.g. Total, Avg) per point of the cycle.
 */
data class ReportTrendEntity(
    val action: String?,
    val cycle: String?,
    val dataType: String?,
    val data: List<Map<String, Any>>
)
