/*
 * Mutable sign-in request whose fields all start null until the caller sets them.
 */
package cn.allenex.flowtime.mvp.model

class AuthRequestEntity {
    var UID: String? = null
    var Token: String? = null
    var NickName: String? = null
    var SocialType: Int? = null
    var Platform:Int?=null
}
