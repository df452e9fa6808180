/*
 * Random source defined by three primitive draws, with a ranged nextInt built on them.
 * DefaultRandom forwards every draw to platformRandom, obtained from PlatformRandomSource. It
 * serializes as a proxy that resolves back to the shared Default instance.
 */
package util.random

import java.io.Serializable
import util.platform.PlatformRandomSource

abstract class RandomBase {

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    abstract fun nextIntBounded(bound: Int): Int

    open fun nextInt(from: Int, until: Int): Int {
        if (until > from) {

            val n = until - from

            // n wraps to zero or below only when until minus from exceeds Int.MAX_VALUE.
            if (n <= 0 && n != Int.MIN_VALUE) {
                // the range size overflowed Int, so draw until a value falls inside it
                while (true) {
                    val rnd = nextInt()
                    if (from <= rnd && rnd < until) {
                        return rnd
                    }
                }
            } else {
                // A power-of-two size takes the top bits directly. For example, n = 8 has 28
                // leading zeros, so nextBits(3) yields 0 to 7.
                val res = if ((n and -n) == n) {
                    nextBits(31 - Integer.numberOfLeadingZeros(n))
                } else {
                    var v: Int
                    do {
                        // Rejection sampling: a draw in the incomplete block at the top of the
                        // range is discarded, so every remainder is equally likely. In that case
                        // bits - v + (n - 1) overflows below zero.
                        val bits = nextInt() ushr 1
                        v = bits % n
                    } while (bits - v + (n - 1) < 0)
                    v
                }
                return from + res
            }
        }
        // Reached only when until is not greater than from.
        throw IllegalArgumentException("Random range is empty: [$from, $until).")
    }

    class DefaultRandom : RandomBase(), Serializable {

        override fun nextBits(bitCount: Int): Int =
            (platformRandom).nextBits(bitCount)

        override fun nextInt(): Int =
            (platformRandom).nextInt()

        override fun nextIntBounded(bound: Int): Int =
            (platformRandom).nextIntBounded(bound)

        override fun nextInt(from: Int, until: Int) =
            (platformRandom).nextInt(from, until)

        /**
         * With readResolve below, deserializing any DefaultRandom yields the shared Default
         * instance.
         */
        private fun writeReplace(): Any = SerializedDefault

        object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L

            private fun readResolve(): Any = Default
        }
    }

    companion object {

        @JvmField
        val Default: DefaultRandom = DefaultRandom()

        @JvmField
        val platformRandom: RandomBase = PlatformRandomSource.instance.defaultRandom()
    }
}
