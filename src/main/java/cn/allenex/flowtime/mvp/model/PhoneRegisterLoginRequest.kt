/*
 * Pairs a nullable Number with a required VerifyCode for phone registration or login.
 */
package cn.allenex.flowtime.mvp.model

data class PhoneRegisterLoginRequest(
    val Number: String?,
    val VerifyCode: String
)
