/*
 * Loads expense summaries in the presenter's date range, sorts them newest first, and wraps each
 * as an expense notification target.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.ui3.copy

fun PaymentsAndAlertsPresenter.expenseTargets() = expenseDAO.findSummariesOrFail(startDate.copy(), endDate.copy())
        .sortedWith(DescendingExpenseDateComparator())
        .map(NotificationTarget::ExpenseTarget)
