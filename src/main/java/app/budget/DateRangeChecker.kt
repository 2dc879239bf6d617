/*
 * Declares a suspending yes-or-no check over a pair of dates.
 */
package app.budget

import java.util.Date

interface DateRangeChecker {
    suspend fun isInRange(date1: Date, date2: Date): Boolean
}
