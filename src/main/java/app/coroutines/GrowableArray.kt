package app.coroutines

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * 简单的 growable array，写入越界时复制到更大的 array
 */
class GrowableArray<T : Any>(initialSize: Int) {
    @Volatile
    private var array = AtomicReferenceArray<T?>(initialSize)

    operator fun get(index: Int): T? {
        // Reads the volatile field once, so the bounds check and the access use the same array.
        val array = array
        return if (index < array.length()) array[index] else null
    }

    operator fun set(index: Int, value: T?) {
        val array = array
        if (index < array.length()) {
            // in range -> assign without copying
            array.set(index, value)
        } else {
            // out of range -> grow
            val newSize = maxOf(index + 1, array.length() * 2)
            // New size is at least index + 1 and at least double the old length; for example,
            // length 4 and index 9 give 10.
            val newArray = AtomicReferenceArray<T?>(newSize)
            for (i in 0 until array.length()) {
                newArray[i] = array[i] // transfer old data
            }
            newArray[index] = value // set new data
            // The copy is fully filled before this volatile write, so readers that see the new
            // array also see its contents.
            this.array = newArray
        }
    }

    fun size(): Int = array.length()
}
