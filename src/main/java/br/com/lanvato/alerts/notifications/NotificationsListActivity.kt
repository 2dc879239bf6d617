/*
 * Shows the user's in-app notifications in a list filtered by period, and opens the screen that
 * matches a tapped notification. onCreate sets up the toolbar and adapter, then builds a
 * NotificationsListPresenter on the notification DAO. Last, it checks the "last 7 days" chip,
 * which passes period 3 to the presenter. The presenter calls back through showLoading,
 * showNotifications and showAllNotifications, which switch between the progress bar, the list and
 * the empty state and update the dismiss menu item. Taps and the per-item popup both end in
 * removeNotification, so an opened notification is also removed.
 */
package br.com.lanvato.alerts.notifications

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import app.adapter.NotificationAdapter
import br.com.galdator.controller.R
import br.com.lanvato.alerts.PaymentsAndAlertsActivity
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import br.com.lanvato.views.activities.MonthlyBudgetActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.database2.NotificationDao
import app.extensions.hide
import android.content.Intent
import app.extensions.show
import kotlinx.android.synthetic.main.activity_notifications_list.*
import app.model.AppNotification
import app.notifications2.NotificationsListPresenter
import app.notifications2.NotificationsListView
import app.notifications2.NotificationsPresenterBase
import app.promo.FeatureFlags

class NotificationsListActivity : BaseDetailActivity(),
        NotificationsListView, NotificationAdapter.NotificationListener {

    /**
     * The activity passes itself to the adapter as both the context and the click listener.
     */
    private val adapter by lazy {
        NotificationAdapter(this, this)
    }

    private val notificationsDAO by lazy {
        NotificationDao.getInstance(this)
    }

    /**
     * Stays null until onCreate, so every call uses a safe call.
     */
    private var presenter: NotificationsPresenterBase? = null
    /**
     * Set only in onCreateOptionsMenu. If showAllNotifications runs before the menu exists, the
     * item's visibility is not updated.
     */
    private var dismissMenuItem: MenuItem? = null

    //region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_outlined)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        recycler_notifications.adapter = adapter

        // The presenter must exist before setupFilterChips, because checking the default chip
        // calls setPeriod at once.
        presenter = NotificationsListPresenter(notificationsDAO).apply {
            setView(this@NotificationsListActivity)
        }

        setupFilterChips()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_notifications_list
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_notifications, menu)

        // Keeps the first item of menu_notifications so its visibility can follow the full
        // notification list.
        this.dismissMenuItem = menu?.getItem(0)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.menu_dismiss) {

            showDismissDialog()
        }

        // Returns the default handling even after the dismiss dialog is shown.
        return super.onOptionsItemSelected(item)
    }

    //endregion

    //region presenter

    override fun showLoading() {

        progress_bar.show()
        recycler_notifications.hide()
        empty_state.hide()
    }

    /**
     * Shows the list area even for an empty list. For an empty list, showEmptyState then hides it
     * again, so only the empty state stays visible.
     */
    override fun showNotifications(list: List<AppNotification>) {

        adapter.setNotifications(list)

        showList()

        if (list.isEmpty()) {

            showEmptyState()
        }
    }

    override fun showAllNotifications(list: List<AppNotification>) {

        // The dismiss action appears only when the presenter reports at least one notification.
        dismissMenuItem?.isVisible = !list.isEmpty()
    }

    //endregion

    //region flow

    fun showList() {

        progress_bar.hide()
        recycler_notifications.show()
        empty_state.hide()
    }

    fun showEmptyState() {

        progress_bar.hide()
        recycler_notifications.hide()
        empty_state.show()
    }

    fun setupFilterChips() {

        // Period codes passed to the presenter: 1 today, 2 yesterday, 3 last 7 days, 4 last 30 days, 5 lifetime
        chip_group_period.setOnCheckedChangeListener { _, id ->
            presenter?.setPeriod(
                    when (id) {
                        // Any id not listed, including "today" and View.NO_ID when no chip is
                        // checked, falls to 1.
                        R.id.last_7_days -> {
                            3
                        }
                        R.id.yesterday -> {
                            2
                        }
                        R.id.last_30_days -> {
                            4
                        }
                        R.id.lifetime -> {
                            5
                        }
                        else -> {
                            1
                        }
                    }
            )
        }

        // The listener is set first, so this check sends period 3 to the presenter.
        chip_group_period.check(R.id.last_7_days)
    }

    fun showDismissDialog() {

        MaterialAlertDialogBuilder(this).apply {

            setTitle(R.string.dismiss_notifications)
            setMessage(R.string.dismiss_notifications_message)

            // Notifications are dismissed only on the positive answer. The negative button just
            // closes the dialog.
            setPositiveButton(R.string.sim) { dialog, _ ->

                presenter?.dismissNotifications()
                dialog.dismiss()
            }
            setNegativeButton(R.string.nao) { dialog, _ ->

                dialog.dismiss()
            }

        }.show()
    }

    //endregion

    //region adapter listener

    override fun onNotificationClicked(notification: AppNotification) {
        // For types 0, 1 and 2, the label must be numeric, since toInt parses it directly.
        when (notification.tipo) {
            // Types 0 to 6 are pending expense, pending income, card to pay, SMS, grouped
            // expenses, grouped incomes and goals/budgets; 7 marks a day header.
            AppNotification.TYPE_0 -> startActivity(Intent(this, FormExpenseActivity::class.java).apply {
                // For expenses and incomes, the label (column param) holds the id of the record to
                // edit.
                putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", notification.label.toInt())
            })
            AppNotification.TYPE_1 -> startActivity(Intent(this, FormIncomeActivity::class.java).apply {
                putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", notification.label.toInt())
            })
            AppNotification.TYPE_2 -> startActivity(Intent(this, ListCardExpensesActivity::class.java).apply {
                // For credit cards, the label holds the card id.
                putExtra("idCartao", notification.label.toInt())
            })
            // The budget screen opens only for premium users. Everyone else goes to the
            // subscription screen.
            AppNotification.TYPE_6 -> {
                if (FeatureFlags.isPremium) {
                    startActivity(Intent(this, MonthlyBudgetActivity::class.java))
                } else {
                    SubscriptionActivity.start(this, null, null)
                }
            }
            else -> startActivity(Intent(this, PaymentsAndAlertsActivity::class.java))
        }

        // Runs after any of the screens above is started, so the notification is gone from the
        // list when the user comes back.
        presenter?.removeNotification(notification)
    }

    override fun onNotificationAction(view: View,
                                      notification: AppNotification) {

        // The popup is anchored to the view that raised the action.
        val popup = PopupMenu(this, view)

        popup.menuInflater.inflate(R.menu.menu_notifications_actions, popup.menu)

        popup.setOnMenuItemClickListener { menuItem ->

            when (menuItem.itemId) {

                R.id.dismiss -> {
                    presenter?.removeNotification(notification)
                }

                // Goes through the same path as a tap, so the notification is removed after it is
                // opened.
                R.id.open -> {
                    this.onNotificationClicked(notification)
                }
            }
            // Returning true marks every menu click as handled.
            true
        }

        popup.show()
    }

    //endregion
}
