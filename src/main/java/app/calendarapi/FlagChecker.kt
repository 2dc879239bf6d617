package app.calendarapi

/**
 * Suspending check that yields a [Boolean] for three integer arguments.
 */
interface FlagChecker {
    /**
     * Nullable Boolean, so callers must treat null apart from true and false.
     */
    suspend fun checkFlag(karma: Int, primeNumber: Int, flag: Int): Boolean?
}
