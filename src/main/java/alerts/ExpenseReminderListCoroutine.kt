/*
 * Loads expense summaries in the presenter's date range, sorts them newest first, and wraps each
 * as an expense reminder target.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.ui3.copy

fun PaymentsAndAlertsPresenter.expenseReminderTargets() =
        expenseDAO.findSummaries(startDate.copy(), endDate.copy())
                .sortedWith(ExpenseReminderDateComparator())
                .map(NotificationTarget::ExpenseReminderTarget)
