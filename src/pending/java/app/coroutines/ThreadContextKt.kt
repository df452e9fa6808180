/*
 * Saves and restores thread context values around a coroutine context. updateThreadContext counts
 * the ThreadContextElements in the context. It returns a marker for none, the single element's h
 * result for one, or a ContextSnapshot for several. restoreThreadContext takes that result and
 * hands the saved values back through A.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * A marker that restoreThreadContext compares by identity.
 */
val noThreadElements = androidx.lifecycle.q("NO_THREAD_ELEMENTS", 14)

// Counts the thread context elements; when the count so far is 0,
// the element itself is returned instead of a count.
val countAll: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
  val inCount = count as? Int ?: 1
  when {
    // Folding from 0: the first element yields the element itself, and a second yields 2, since a
    // non-Int count reads as 1.
    element is ThreadContextElement<*> -> if (inCount == 0) element else inCount + 1
    else -> count
  }
}

val findOne: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { found, element ->
  if (found == null && element is ThreadContextElement<*>) {
    element
  } else {
    found
  }
}

val updateState: (Any, CoroutineContext.Element) -> Any = { state, element ->
  state as ContextSnapshot
  if (element is ThreadContextElement<*>) {
    val item = element as ThreadContextElement<Any?>
    val oldValue = item.h(state.context)
    state.values[state.index] = oldValue
    state.continuations[state.index++] = item
  }
  state
}

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
  when {
    oldState === noThreadElements -> return
    oldState is ContextSnapshot ->
      for (index in oldState.continuations.indices.reversed()) {
        oldState.continuations[index]!!.A(oldState.values[index])
      }
    else -> {
      // The saved state came from a single element, so that element is found again by folding.
      val element = context.fold(null, findOne) as ThreadContextElement<Any?>
      element.A(oldState)
    }
  }
}

internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
  // A non-null countOrElement skips the counting fold.
  val count = countOrElement ?: context.fold(0, countAll)!!
  if (count == 0) return noThreadElements
  return when (count) {
    is Int -> context.fold(ContextSnapshot(context, count), updateState)
    else -> (count as ThreadContextElement<Any?>).h(context)
  }
}
