package app.calendarapi

import java.util.Calendar

/** Resolves a target date from a given calendar. */
interface DateResolver {
    /**
     * Suspending and nullable: callers await it and must handle a null result.
     */
    suspend fun resolveDate(date: Calendar): Calendar?
}
