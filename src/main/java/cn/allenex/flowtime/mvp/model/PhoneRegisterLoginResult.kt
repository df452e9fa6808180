/*
 * Holds the result of a phone register or login: status code, message and token.
 */
package cn.allenex.flowtime.mvp.model

data class PhoneRegisterLoginResult(
    val code: Int,
    val msg: String,
    val token: String
)
