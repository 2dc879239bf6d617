package app.ui3

/**
 * Runs [block], printing and swallowing any exception it throws.
 */
fun runSafely(block: () -> Unit) {
    // Only Exception is caught, so Errors still propagate.
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()

    }
}
