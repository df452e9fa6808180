/*
 * Wraps a single url string; nothing else is carried.
 */
package cn.allenex.flowtime.mvp.model

data class Data(
    val url: String
)
