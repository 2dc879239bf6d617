package app.calendarapi

import java.util.Calendar

/** The due date of a card's next unpaid invoice after a reference date. */
interface OffsetDateResolver {
    suspend fun resolveOffsetDate(
        cardId: Int,
        date: Calendar,
    ): Calendar
}
