/*
 * Loads income summaries in the presenter's date range, sorts them newest first, and wraps each as
 * an income reminder target.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.ui3.copy

fun PaymentsAndAlertsPresenter.incomeReminderTargets() =
        incomeDAO.findSummaries(startDate.copy(), endDate.copy())
                .sortedWith(IncomeReminderDateComparator())
                .map(NotificationTarget::IncomeReminderTarget)
