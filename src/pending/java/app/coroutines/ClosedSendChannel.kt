/*
 * Extends a base channel with fixed answers: C() returns true and b() returns null, while Q and e
 * each end by throwing NullPointerException.
 */
package app.coroutines

open class ClosedSendChannel<E> protected constructor()
    : lh.a_2<E>(null, false), wg.d_2 {
    final override fun C(): Boolean = true

    override fun Q(state: Any?) {
        com.google.firebase.a_2.B(state)
        throw NullPointerException()
    }

    final override fun b(): wg.d_2? = null

    override fun e(state: Any?) {
        com.google.firebase.a_2.t(null)
        throw NullPointerException()
    }
}
