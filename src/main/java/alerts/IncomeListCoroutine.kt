/*
 * Loads income summaries in the presenter's date range, sorts them newest first, and wraps each as
 * an income notification target.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.ui3.copy

fun PaymentsAndAlertsPresenter.incomeTargets() = incomeDAO.findSummariesOrFail(startDate.copy(), endDate.copy())
        .sortedWith(IncomeDateComparator())
        .map(NotificationTarget::IncomeTarget)
