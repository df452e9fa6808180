/*
 * Version strings of the affective and biodata parts, either of which may be null.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class Version(
    val affective: String?,
    val biodata: String?
)
