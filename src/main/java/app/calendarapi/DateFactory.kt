package app.calendarapi

import java.util.Calendar

/** The closing date of a card invoice, from the card's closing and due days and the invoice month. */
fun interface DateFactory {
    /**
     * Non-null result: every implementation must return a Calendar for any inputs.
     */
    fun createDate(closeDay: Int, dueDay: Int, month: Int, year: Int): Calendar
}
