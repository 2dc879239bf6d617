package app.premium2

/**
 * Suspending lookup that resolves a string from four string arguments.
 */
interface StringFetcher {
    /**
     * The result is nullable, so callers must handle null even though they pass a fallback.
     */
    suspend fun fetchString(
        path: String,
        name: String,
        match: String,
        fallback: String,
    ): String?
}
