/*
 * Accepts an error string and ignores it.
 */
package app.ui.handlers

object NoOpErrorHandler : (String) -> Unit {
    override fun invoke(error: String) {
    }
}
