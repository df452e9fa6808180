/*
 * Holds one saved value per thread context element, in parallel arrays filled in order by index.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ContextSnapshot(
    val context: CoroutineContext,
    countAll: Int
) {
    var index = 0
    val values = Array<Any?>(countAll) { null }
    val continuations = Array<ThreadContextElement<Any?>?>(countAll) { null }
}
