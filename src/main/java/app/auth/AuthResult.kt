/*
 * Three outcomes that a caller can match exhaustively with when: Success carries the code, an
 * optional id token and the profile name; Failure carries the cause; Cancel carries nothing.
 */
package app.auth

/**
 * Outcome of a web sign-in: the authorisation code (token) with the id token and the user's name,
 * an error, or the user closing the page.
 */
sealed class AuthResult {
    class Success(val token: String, val idToken: String?, val user: User) : AuthResult()
    class Failure(val error: Throwable) : AuthResult()
    object Cancel : AuthResult()

    class User(val profile: Profile)
    class Profile(val name: String)
}
