/*
 * Pairs an integer code with a message string; neither may be null.
 */
package cn.allenex.flowtime.mvp.model

data class RedeemCodeEntity(
    val code: Int,
    val msg: String
)
