package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * Body of user/email/register_login: the e-mail address and, on the second step, the code sent to it.
 */
data class EmailRegisterLoginRequest(
    @SerializedName("email")
    val email: String?,
    @SerializedName("captcha")
    val captcha: String
)
