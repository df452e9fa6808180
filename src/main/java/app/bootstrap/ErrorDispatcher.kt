/*
 * Chooses a callback from the list's state: an empty pendingErrors calls onEmpty and drops the
 * error text, and otherwise onError receives it.
 */
package app.bootstrap

import java.util.concurrent.CopyOnWriteArrayList

class ErrorDispatcher(
    private val pendingErrors: CopyOnWriteArrayList<String>,
    private val onEmpty: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(error: String) {
        if (pendingErrors.isEmpty()) {
            onEmpty()
        } else {
            onError(error)
        }
    }
}
