/*
 * Forwards errors unchanged, so a "0" still skips the onError report downstream.
 */
package manager

/** Passes an upload failure ("code:message" or the exception text) on to the date's failure action. */
class CalendarUploadErrorAction(private val next: (String) -> Unit) : (String) -> Unit {
    override fun invoke(error: String) {
        next(error)
    }
}
