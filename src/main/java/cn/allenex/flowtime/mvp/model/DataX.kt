/*
 * Bundles a url with a Fields value in one immutable record.
 */
package cn.allenex.flowtime.mvp.model

data class DataX(
    val fields: Fields,
    val url: String
)
