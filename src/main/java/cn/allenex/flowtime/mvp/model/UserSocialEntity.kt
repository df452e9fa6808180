/*
 * Immutable value for one social account link; all seven fields are non-null.
 */
package cn.allenex.flowtime.mvp.model

data class UserSocialEntity(
    val Expire: String,
    val ID: Int,
    val Name: String,
    val SocialType: String,
    val Token: String,
    val UID: String,
    val User: Int
)
