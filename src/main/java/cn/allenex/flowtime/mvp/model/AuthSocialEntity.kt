package cn.allenex.flowtime.mvp.model

/**
 * Answer of user/social/ and auth/refresh-token/.
 */
data class AuthSocialEntity(
    val code: Int,
    val msg: String?,
    val token: String?
)
