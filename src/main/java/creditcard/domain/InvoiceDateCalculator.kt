/*
 * Computes closing, next-invoice and due dates for a card from its diaCorte and diaVencimento
 * days. The invoice-aware methods call SummaryDataSource.getPaymentStatus for one month at a time.
 * They recurse month by month until a month's status is neither 0 nor 1, so one call may make
 * several lookups.
 */
package creditcard.domain

import app.data.dao.SummaryDataSource
import app.model.Wallet
import app.ui3.copy
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.nextMonth
import app.ui3.today
import app.util2.DateUtils
import java.util.Calendar

object InvoiceDateCalculator {

    @JvmStatic
    fun getClosingDate(card: Wallet, date: Calendar): Calendar {
        var result =
            DateUtils.createCalendarForDay(
                card.diaCorte,
                date.month,
                date.year
            )

        // The closing date moves on only when diaVencimento falls after diaCorte and the day has
        // reached diaVencimento. For example, diaCorte 5, diaVencimento 15 and 20 March give 5
        // April, while 10 March keeps 5 March.
        if (card.diaVencimento > card.diaCorte && date.dayNumber >= card.diaVencimento) {
            val isAfterOrEqualDueDate = DateUtils.isOnOrAfter(
                date,
                DateUtils.createCalendarForDay(
                    card.diaVencimento,
                    date.month,
                    date.year
                )
            )
            result = if (isAfterOrEqualDueDate) {
                DateUtils.createCalendarForDay(
                    card.diaCorte,
                    nextMonth(date).month,
                    nextMonth(date).year
                )
            } else {
                DateUtils.createCalendarForDay(
                    card.diaCorte,
                    date.month,
                    date.year
                )
            }
        }
        return result;
    }

    @JvmStatic
    fun getNextInvoiceDate(
        invoiceDAO: SummaryDataSource,
        creditCard: Wallet,
        data: Calendar
    ): Calendar {
        val startDate =
            DateUtils.createCalendarForDay(
                creditCard.diaCorte,
                data.month,
                data.year
            )

        // Past closing dates are never returned: while today is after this month's diaCorte, the
        // search moves to the next month before any status lookup.
        val today = today()
        if (today.after(startDate)) {
            return getNextInvoiceDate(invoiceDAO, creditCard, nextMonth(startDate))
        }

        val id = creditCard.id
        val invoiceStatus = invoiceDAO.getPaymentStatus(id, startDate.month, startDate.year)
        // Months with zero or one matching invoice are skipped, so a month is returned only when
        // getPaymentStatus gives at least two.
        if ((invoiceStatus == 0) || (invoiceStatus == 1)) {
            return getNextInvoiceDate(invoiceDAO, creditCard, nextMonth(startDate))
        }
        return startDate;
    }

    @JvmStatic
    fun getDueDate(diaVencimento: Int, diaCorte: Int, today: Calendar): Calendar {
        val year = today.year
        val month = today.month
        var result: Calendar
        // Two tests pick the due date: whether today's day has reached diaVencimento, and whether
        // diaCorte is on or after diaVencimento. For example, diaVencimento 10, diaCorte 3 and day
        // 12 give day 3 two months after today's month. Month values past the year's end go to
        // createCalendarForDay unchanged.
        result = if (today.dayNumber >= diaVencimento) {
            if (diaCorte >= diaVencimento) {
                DateUtils.createCalendarForDay(diaCorte, month + 1, year)
            } else {
                DateUtils.createCalendarForDay(diaCorte, month + 2, year)
            }
        } else {
            if (diaCorte >= diaVencimento) {
                DateUtils.createCalendarForDay(diaCorte, month, year)
            } else {
                DateUtils.createCalendarForDay(diaCorte, month + 1, year)
            }
        }
        return result;
    }

    @JvmStatic
    fun getDueDateWithInvoices(
        invoiceDAO: SummaryDataSource,
        cartaoCredito: Wallet,
        data: Calendar
    ): Calendar {

        val dataCopy = copy(data)
        var newData = getDueDate(cartaoCredito.diaVencimento, cartaoCredito.diaCorte, dataCopy)

        val invoiceStatus =
            invoiceDAO.getPaymentStatus(cartaoCredito.id, newData.month, newData.year)

        if ((invoiceStatus == 0) || (invoiceStatus == 1)) {
            // If the rejected due date is in the same month as the input, the search restarts from
            // the next month. Otherwise it restarts from the rejected date itself, which
            // getDueDate then tests again.
            newData = if (DateUtils.isSameMonth(dataCopy, newData)) {
                getDueDateWithInvoices(
                    invoiceDAO,
                    cartaoCredito,
                    nextMonth(newData)
                )
            } else {
                getDueDateWithInvoices(invoiceDAO, cartaoCredito, newData)
            }
        }

        return newData
    }
}
