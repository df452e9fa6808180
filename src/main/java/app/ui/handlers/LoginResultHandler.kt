/*
 * Branches on the AuthResult subtype. Only a success with a readable sub continues the login, by
 * posting LoginSocialRunnable to the UI thread with the profile name, the Base64 token and sub.
 */
package app.ui.handlers

import android.util.Base64
import android.widget.Toast
import app.auth.AuthResult
import app.codec.decodeSegment
import cn.allenex.flowtime.mvp.model.AppleLoginResult
import cn.allenex.flowtime.ui.activity.LoginActivity
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Handles the sign-in result. On success the token is Base64-encoded, the
 * "sub" value is read from the id token's payload and the login continues on
 * the UI thread; failure and cancel are toasted.
 */
class LoginResultHandler(private val activity: LoginActivity) : (AuthResult) -> Unit {

    override fun invoke(result: AuthResult) {
        when (result) {
            is AuthResult.Success -> {
                val name = result.user.profile.name
                var subId = ""
                try {
                    // Base64.DEFAULT inserts line breaks, so subId may end with a newline.
                    subId = Base64.encodeToString(result.token.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                val idToken = result.idToken
                var sub: String? = null
                if (idToken != null) {
                    // Splits on dots and reads the second segment as the payload; a token without
                    // a dot leaves sub null.
                    val split = idToken.split('.')
                    if (split.size > 1) {
                        val str = decodeSegment(split[1])
                        try {
                            // Any parse error, or a payload without sub, is swallowed and leaves
                            // sub null.
                            val loginResult = Gson().fromJson(str, AppleLoginResult::class.java)
                            sub = loginResult.sub
                        } catch (e: Exception) {
                        }
                    }
                }
                // With no sub the success path ends silently: the login does not continue and no
                // message is shown.
                if (sub != null) {
                    activity.runOnUiThread(LoginSocialRunnable(name, subId, sub, activity))
                }
            }
            is AuthResult.Failure -> {
                val error = result.error
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
            }
            is AuthResult.Cancel -> {
                Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
