package cn.allenex.flowtime.mvp.model

/**
 * One page of collections/ (limit/offset paging).
 */
data class CollectionEntity(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<Map<String, Any>>?
)
