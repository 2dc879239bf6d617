/*
 * Declares the calendar screen's presenter contract, bound to CalendarView through Presenter, with
 * callbacks for date and range selection, month changes, opening and closing, title updates,
 * next-month clicks and search queries.
 */
package app.calendar

import app.util2.Presenter
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar

interface CalendarPresenter : Presenter<CalendarView> {
    /**
     * Nullable here, while CalendarView.setDateSelectionListener only takes a non-null CalendarDay.
     */
    fun setDateSelectionListener(listener: CalendarDay?)
    fun onDateRangeChanged(start: Int, end: Int)
    fun onDateSelected(date: Calendar)
    fun onCalendarOpened()
    fun onMonthChanged(date: Calendar)
    fun onCalendarClosed()
    fun onTitleChanged(title: String)
    fun onNextMonthClicked()
    fun onSearchQueried(query: String)
}
