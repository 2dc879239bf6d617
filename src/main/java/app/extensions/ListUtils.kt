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
