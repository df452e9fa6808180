/*
 * A binary min-heap stored in an array, where the smallest item by compareTo sits at slot 0. Each
 * entry's index and heap fields are kept in step with its slot, so removeAt can be given an
 * entry's own index. add appends at the end and sifts up. removeAt moves the last item into the
 * hole and then sifts it up or down. Only poll takes the heap's lock.
 */
package app.coroutines

public open class PriorityHeap<T> where T : HeapEntry, T : Comparable<in T> {
    var items: Array<T?>? = null
    @Volatile
    private var size: Int = 0

    fun isEmpty(): Boolean = size == 0


    /**
     * Rewrites both entries' index fields as well, so index always matches the slot an entry
     * occupies.
     */
    private fun swap(i: Int, j: Int) {
        val items = items!!
        val left = items[j]!!
        val right = items[i]!!
        items[i] = left
        items[j] = right
        left.index = i
        right.index = j
    }

    fun siftUp(index: Int) {
        var i = index
        while (i > 0) {
            val items = items!!
            // The parent of slot i is (i - 1) / 2, e.g. slot 4 → 1 and slot 5 → 2. The climb stops
            // once the parent is not greater than the child.
            val j = (i - 1) / 2
            val comparison = items[j]!!.compareTo(items[i]!!)
            if (comparison <= 0) return
            swap(i, j)
            i = j
        }
    }

    fun peek(): T? {
        return items?.get(0)
    }

    fun poll(): T? {
        synchronized(this) {
            return if (size > 0) removeAt(0) else null
        }
    }

    /**
     * The index must lie in 0 until size. Decrementing size first makes size name the last
     * occupied slot, which is where the removed item ends up.
     */
    fun removeAt(index: Int): T? {
        var i = index
        val items = this.items!!

        // The heap uses the bottom item to fill the hole
        size--

        if (i < size) {
            // Replace the entry to remove with the bottom on the heap
            swap(i, size)
            // Slot 0 has no parent, so 0 is used there and forces the sift-down branch.
            val comparisonToParent = if (i > 0) {
                items[i]!!.compareTo(items[(i - 1) / 2]!!)
            } else {
                0
            }

            // If the new entry is less than its parent, promote it by sifting up
            if (comparisonToParent < 0) {
                // A moved item smaller than its parent swaps once, then siftUp continues from the
                // parent slot. The subtree below already satisfied the order against the old
                // value.
                swap(i, (i - 1) / 2)
                siftUp((i - 1) / 2)
            } else {
                while (true) {
                    var currentLeftChildIndex = i * 2 + 1
                    if (currentLeftChildIndex >= size) break // Left child is outside the heap
                    var currentRightChildIndex = currentLeftChildIndex + 1
                    // Pick the smaller of the two children
                    if (currentRightChildIndex < size && items[currentRightChildIndex]!! < items[currentLeftChildIndex]!!) {
                        currentLeftChildIndex = currentRightChildIndex
                    }

                    if (items[i]!! <= items[currentLeftChildIndex]!!) {
                        break
                    } else {
                        swap(i, currentLeftChildIndex)
                        i = currentLeftChildIndex
                    }
                }

            }
        }
        // The removed item now sits in the old last slot. Its heap link is cleared, its index set
        // to -1, and the slot nulled.
        val item = items[size]
        item!!.heap = null
        item.index = -1
        items[size] = null
        return item
    }

    fun add(node: T) {
        node.heap = this
        if (items == null) {
            // The first add allocates 4 slots. A full array then doubles, e.g. 4 → 8 when the
            // fifth item arrives.
            items = arrayOfNulls<HeapEntry>(4) as Array<T?>
        } else if (size >= items!!.size) {
            items = items!!.copyOf(size * 2)
        }
        items!![size] = node
        node.index = size
        siftUp(size++)
    }
}
