/*
 * Immutable result holding only an integer code, with data-class equality.
 */
package cn.allenex.flowtime.mvp.model

data class LogPostResult(
        val code: Int
)
