/*
 * Holds a response as an untyped key-value map plus an integer code.
 */
package cn.allenex.flowtime.mvp.model

data class AWSFileUrlEntity(
    val `data`: Map<Any,Any>,
    val code: Int
)
