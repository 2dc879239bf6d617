/*
 * Declares one suspending check of whether a given calendar date is valid.
 */
package app.budget

import java.util.Calendar

interface CalendarDayChecker {
    suspend fun isValidDay(date: Calendar): Boolean
}
