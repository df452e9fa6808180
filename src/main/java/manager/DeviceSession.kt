/*
 * Holds process-wide device listeners. Assigning null clears them.
 */
package manager

/**
 * The device listeners of the screen in front; MainActivity clears them on resume so no screen
 * left behind is still called back.
 */
object DeviceSession {
    /**
     * Kept in a global object, a listener keeps its screen reachable until it is replaced or set
     * to null.
     */
    var connectListener: (() -> Unit)? = null
    var disconnectListener: (() -> Unit)? = null
    val callbacks = Callbacks()

    class Callbacks {
        private val pending = ArrayList<() -> Unit>()

        fun add(callback: () -> Unit) {
            pending.add(callback)
        }

        fun reset() {
            pending.clear()
        }
    }
}
