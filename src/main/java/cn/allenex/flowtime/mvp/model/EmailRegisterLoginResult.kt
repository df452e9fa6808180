/*
 * Reply of the e-mail sign-in: a status code, a message and a token.
 */
package cn.allenex.flowtime.mvp.model

data class EmailRegisterLoginResult(
    val code: Int,
    val msg: String,
    val token: String
)
