package app.calendarapi

import java.util.Calendar

/** Factory abstraction for creating calendars from integer parts. */
fun interface DateFactory {
    /**
     * Non-null result: every implementation must return a Calendar for any inputs.
     */
    fun createDate(year: Int, month: Int, day: Int, hour: Int): Calendar
}
