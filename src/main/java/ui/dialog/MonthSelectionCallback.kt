/*
 * Receives a picked month calendar, with isCurrentMonth true for the this-month shortcut.
 */
package ui.dialog

import java.util.Calendar

interface MonthSelectionCallback
{
    fun onDateSelected(date: Calendar, isCurrentMonth: Boolean = false)
}
