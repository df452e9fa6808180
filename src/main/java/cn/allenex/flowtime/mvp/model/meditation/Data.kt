/*
 * Groups one Affective and one Biodata value, both declared non-null.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class Data(
    val affective: Affective,
    val biodata: Biodata
)
