package app.ui.handlers

/**
 * Error callback that ignores the error.
 */
object IgnoreErrorCallback : (String) -> Unit {
    /**
     * Used where a failure needs no feedback at all.
     */
    override fun invoke(error: String) {}
}
