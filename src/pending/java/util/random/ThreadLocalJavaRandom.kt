/*
 * Supplies AbstractJavaRandom with whatever Random implStorage.get() returns on each call.
 */
package util.random

import java.util.Random

class ThreadLocalJavaRandom : AbstractJavaRandom() {

    val implStorage =
        ImplStorage()

    override fun javaRandom(): Random = implStorage.get()
}
