/*
 * Accepts an error message string and discards it, doing nothing.
 */
package app.ui.handlers

internal object ErrorLogAction : (String) -> Unit {
    override fun invoke(error: String): Unit = Unit
}
