package app.calendarapi

import java.util.Calendar

/** Resolves a calendar from an integer key and a reference calendar. */
interface OffsetDateResolver {
    /**
     * Suspending and nullable: callers must handle a null result for any key.
     */
    suspend fun resolveOffsetDate(
        cycleKey: Int,
        date: Calendar,
    ): Calendar?
}
