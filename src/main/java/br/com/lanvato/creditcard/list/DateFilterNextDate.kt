/*
 * Uses the same logic as closedInvoiceNextDate. It returns the next closed invoice when the
 * notification check is true, otherwise today's resolved integration date, or the current time if
 * that is null.
 */
package br.com.lanvato.creditcard.list

import java.util.Calendar
import app.ui3.today

internal suspend fun dateFilterNextDate(activity: CreditCardListActivity): Calendar =
    activity.run {
        if (notificationRepository.execute()) {
            cardListAdapter.getNextClosedInvoice()
        } else {
            integrationStatus.resolveDate(today()) ?: Calendar.getInstance()
        }
    }
