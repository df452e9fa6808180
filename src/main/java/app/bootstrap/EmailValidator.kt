/*
 * Null or blank addresses fail before the platform e-mail pattern is tried; isValid only forwards
 * to isValidEmail.
 */
package app.bootstrap

import android.util.Patterns

/** Checks an e-mail address the way the contact form needs it: not blank and well formed. */
object EmailValidator {
    @JvmStatic
    fun isValidEmail(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @JvmStatic
    fun isValid(email: String?): Boolean = isValidEmail(email)
}
