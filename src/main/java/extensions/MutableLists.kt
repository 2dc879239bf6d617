package extensions

/**
 * Puts item in place of every element that predicate matches; the list keeps its size and order,
 * and nothing changes when no element matches.
 */
fun <T> MutableList<T>.replaceMatching(item: T, predicate: (T) -> Boolean) {
    for (index in indices) {
        if (predicate(this[index])) {
            this[index] = item
        }
    }
}
