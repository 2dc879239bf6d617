package app.extensions

/**
 * List helpers for Java callers.
 */
object ListUtils {
    /**
     * The items in their first-seen order, each once by equals.
     */
    @JvmStatic
    fun <T> distinct(items: List<T>): List<T> = items.distinct()
}

/**
 * The index of item in this list, or null when item is null or not in the list, so that callers
 * can fall back with `?:`.
 */
fun <T> List<T>.positionOf(item: T?): Int? {
    if (item == null) return null
    return indexOf(item).takeIf { it >= 0 }
}
