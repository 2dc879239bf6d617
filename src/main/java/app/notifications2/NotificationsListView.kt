/*
 * Receives presenter callbacks: loading, all stored notifications, then the filtered list with day
 * headers.
 */
package app.notifications2

import app.model.AppNotification
import app.util2.PresenterView

interface NotificationsListView : PresenterView {
    fun showNotifications(reminderList: List<AppNotification>)
    fun showAllNotifications(reminderList: List<AppNotification>)
    fun showLoading()
}
