/*
 * Receives the start and end calendars that the date range dialog delivers when confirmed.
 */
package ui.dialog

import java.util.Calendar

interface DateRangeCallback
{
    fun onRangeSelected(startDate: Calendar, endDate: Calendar)
}
