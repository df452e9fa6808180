/*
 * Holds an attention entry's start and stop as unparsed strings.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class AttentionX(
    val start: String,
    val stop: String
)
