package app.journey

/**
 * Error path paired with [RecordsLoadedHandler]: dismisses the loading dialog.
 */
internal class ErrorDismissHandler(
    private val fragment: TrendFragment,
) : (String) -> Unit {

    /**
     * The error text is ignored; this only ends the loading state.
     */
    override fun invoke(error: String) {
        fragment.loadingDialog?.dismiss()
    }
}
