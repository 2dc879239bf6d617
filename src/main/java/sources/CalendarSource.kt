/*
 * Declares one suspending call that returns a Calendar and takes a forceUpdate flag.
 */
package sources

import java.util.Calendar

interface CalendarSource {
    suspend fun fetchCalendar(forceUpdate: Boolean): Calendar
}
