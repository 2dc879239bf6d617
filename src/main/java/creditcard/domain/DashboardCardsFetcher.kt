/*
 * Contract for loading the dashboard's credit card group for a paging step, grouping and month.
 */
package creditcard.domain

import app.dashboard.items.CreditCardGroup
import java.util.Calendar

interface DashboardCardsFetcher {
    suspend fun fetchDashboardCards(
        step: Int,
        ignoreToday: Boolean,
        groupStep: Int,
        calendar: Calendar
    ): CreditCardGroup
}
