/*
 * Finds SMS expenses in the presenter's date range, sorts them newest first, and wraps each as an
 * SMS notification target.
 */
package alerts

import app.notifications.target.NotificationTarget
import app.ui3.copy

fun PaymentsAndAlertsPresenter.smsTargets() = smsExpenseDAO.findByRange(startDate.copy(), endDate.copy())
        .sortedWith(SmsDateComparator())
        .map(NotificationTarget::SmsTarget)
