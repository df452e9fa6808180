/*
 * Adapts a java.util.Random, supplied by subclasses through javaRandom(), to RandomBase's draws.
 */
package util.random

import java.util.Random

abstract class AbstractJavaRandom : RandomBase() {

    abstract fun javaRandom(): Random

    /**
     * Keeps the top bitCount bits. The mask makes a bitCount of 0 return 0.
     */
    override fun nextBits(bitCount: Int) =
        javaRandom().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)

    override fun nextInt() = javaRandom().nextInt()

    override fun nextIntBounded(bound: Int) = javaRandom().nextInt(bound)

}
