/*
 * Immutable result pairing an integer code with a token string.
 */
package cn.allenex.flowtime.mvp.model

data class LogAuthResult(
        val code: Int,
        val token: String
)
