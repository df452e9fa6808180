/*
 * Error callback that discards the message and does nothing.
 */
package app.ui.handlers

object IgnoreErrorHandler : Function1<String, Unit> {
    override fun invoke(error: String) {}
}
