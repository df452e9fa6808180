/*
 * Holds the claims of a decoded sign-in identity token; each property name matches its JSON claim
 * key.
 */
package cn.allenex.flowtime.mvp.model

data class AppleLoginResult(
    val aud: String,
    val auth_time: Int,
    val c_hash: String,
    val email: String,
    val email_verified: String,
    val exp: Int,
    val iat: Int,
    val is_private_email: String,
    val iss: String,
    val nonce_supported: Boolean,
    val sub: String
)
