/*
 * Lets a PriorityHeap keep each entry's array slot and owning heap on the entry itself.
 */
package app.coroutines

interface HeapEntry {
    var index: Int
    var heap:PriorityHeap<*>?
}
