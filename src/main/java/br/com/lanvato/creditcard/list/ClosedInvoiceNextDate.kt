/*
 * Returns the next closed invoice if the notification check is true. Otherwise it returns today's
 * resolved integration date, or the current time if that is null.
 */
package br.com.lanvato.creditcard.list

import java.util.Calendar
import app.ui3.today

internal suspend fun closedInvoiceNextDate(activity: CreditCardListActivity): Calendar =
    activity.run {
        if (notificationRepository.execute()) {
            cardListAdapter.getNextClosedInvoice()
        } else {
            integrationStatus.resolveDate(today()) ?: Calendar.getInstance()
        }
    }
