package app.notifications2

import app.data.dao.TransferDataSource
import app.extensions.toCalendar
import app.model.AppNotification
import app.ui3.copy
import app.ui3.endOfDay
import app.ui3.previousDay
import app.ui3.previousDays
import app.ui3.previousMonth
import app.ui3.startOfDay
import app.ui3.today
import app.util2.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Presenter to fetch reminders from persistence and then invoke relevant callbacks to the [NotificationsListView] */
class NotificationsListPresenter(
    private val notificationsDAO: TransferDataSource
) : NotificationsPresenterBase() {

    /**
     * Defaults to period 3, matching the seven-day start below.
     */
    private var period = 3
    private var startDate = today().previousDays(7)
    private var endDate = today()

    /* Load the list of notifications within the set date range */
    fun loadList() = launch {
        view?.showLoading()
        val list = withContext(Dispatchers.IO) { notificationsDAO.getAll().filterNotNull() }
        // The view always receives the full list first, whatever the period.
        view?.showAllNotifications(list)
        // period 5 shows every notification without date filtering
        if (period == 5) {
            view?.showNotifications(groupByDay(list))
        } else {
            val fittedList = mutableListOf<AppNotification>()
            // Both bounds are strict, so a reminder exactly at startDate or endDate is left out.
            list.forEach { reminder -> if (reminder.data.after(startDate.time) && reminder.data.before(
                    endDate.time)) fittedList.add(reminder) }
            view?.showNotifications(groupByDay(fittedList))
        }
    }

    // Group the reminders by day by looking for date changes
    private fun groupByDay(list: List<AppNotification>): List<AppNotification> {
        val result = mutableListOf<AppNotification>()
        var previousReminder: AppNotification? = null
        list.forEach {
            // A header is added for each run of consecutive same-day reminders, so the input order
            // decides how many headers a day gets.
            if (previousReminder == null || !DateUtils.isSameDay(previousReminder!!.data, it.data)) {
                // header entry marking the start of a new day
                val dailySection = AppNotification().apply {
                    tipo = AppNotification.TYPE_7
                    // Dating the header at the end of its day puts it above that day's reminders
                    // once sorted newest first, e.g. a 09:00 reminder gets a header stamped late
                    // that evening.
                    data = it.data.toCalendar().copy().endOfDay().time
                }
                result.add(dailySection)
            }
            previousReminder = it
        }
        // sort the items once they've been added
        result.addAll(list)
        return result.sortedWith(compareByDescending { it.data.time })
    }

    /* Sets the date range for the given period and reloads the list */
    override fun setPeriod(period: Int) {
        this.period = period
        // Period 5 or any other value keeps the previous range; loadList decides whether the range
        // applies.
        when (period) {
            1 -> {
                startDate = today().startOfDay()
                endDate = today().endOfDay()
            }
            2 -> {
                startDate = today().previousDays(2).startOfDay()
                endDate = today().previousDay().endOfDay()
            }
            3 -> {
                startDate = today().previousDays(7).startOfDay()
                endDate = today().endOfDay()
            }
            4 -> {
                startDate = today().previousMonth().startOfDay()
                endDate = today().endOfDay()
            }
        }
        loadList()
    }

    /* Dismisses all reminders whose priority is STATE_0 */
    override fun dismissNotifications() = launch {
        // Only STATE_0 reminders are written back; the others are left untouched.
        val list = withContext(Dispatchers.IO) { notificationsDAO.getAll().filterNotNull() }
        list.forEach {
            if (it.priority == AppNotification.STATE_0) {
                it.priority = AppNotification.STATE_1
                notificationsDAO.updateItem(it)
            }
        }
        loadList()
    }

    /* Dismisses the given notification by setting its priority to STATE_1 */
    override fun removeNotification(notification: AppNotification) = launch {
        notification.priority = AppNotification.STATE_1
        notificationsDAO.updateItem(notification)
        loadList()
    }
}
