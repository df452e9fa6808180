package state

/** Process-wide flags that screens read to decide where Back leads. */
object AppState {
    /** True while MainActivity is between its start and its end; MainActivity sets it. */
    @JvmField
    var isMainActivityAlive: Boolean = false

    /** When true, the cushion status screen simply closes on Back. */
    @JvmField
    var finishOnBack: Boolean = false
}
