package app.notifications2

import app.model.Reminder2
import app.util2.PresenterView

/**
 * showAllNotifications gets the unfiltered list; showNotifications gets the filtered list grouped
 * by day.
 */
interface NotificationsListView : PresenterView {
    fun showNotifications(reminderList: List<Reminder2>)
    fun showAllNotifications(reminderList: List<Reminder2>)
    fun showLoading()
}
