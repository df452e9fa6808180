package app.collections

/** A new list with this list's items in reverse order; the list itself is unchanged. */
val <T> List<T>.reverseCopy: ArrayList<T>
    get() = ArrayList(this.asReversed())
