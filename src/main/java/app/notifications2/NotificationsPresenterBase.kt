/*
 * Declares period selection and the two dismissal actions for notifications presenters; dismissals
 * return a cancellable coroutine Job.
 */
package app.notifications2

import app.model.AppNotification
import app.util2.BasePresenter
import kotlinx.coroutines.Job

abstract class NotificationsPresenterBase : BasePresenter<NotificationsListView>() {
    abstract fun setPeriod(period: Int)
    abstract fun removeNotification(notification: AppNotification): Job
    abstract fun dismissNotifications(): Job
}
