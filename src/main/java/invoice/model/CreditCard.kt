/*
 * Holds a credit card's settings and decides whether the card is open in a month by comparing that
 * month with when the card was integrated.
 */
package invoice.model

import app.calendar2.DateHelper.clampedDate
import app.calendar2.DateHelper.isOnOrAfter
import app.extensions.toCalendar
import app.ui3.toCalendar
import java.math.BigDecimal
import java.util.Calendar

data class CreditCard (
    val id: Int,
    val idWeb: Int,
    val uniqueId: String,
    var name: String,
    var flag: Int,
    var closingDay: Int,
    val paymentDay: Int,
    val accountId: Int,
    var limitValue: BigDecimal,
    val isAutomatic: Boolean,
    val isArchived: Boolean,
    val isDeleted: Boolean,
    val institutionId: String?,
    val issuerId: Int,
    val integrationStatus: Int,
    val dateIntegration: Calendar?
    ) {

    fun isOpenInMonth(month: Int, year: Int): Boolean {
        // Without an integration date, the month is ignored and isAutomatic alone decides.
        if (dateIntegration == null) return isAutomatic

        val clampedDate = clampedDate(1, month, year)
        val cardCreationMonthInYear = dateIntegration.time.toCalendar()
        cardCreationMonthInYear.set(Calendar.DAY_OF_MONTH, 1)

        // A non-automatic card is never open. An automatic one is open only when clampedDate(1,
        // month, year) is on or after day 1 of its integration month.
        return isAutomatic && isOnOrAfter(clampedDate, cardCreationMonthInYear)
    }
}
