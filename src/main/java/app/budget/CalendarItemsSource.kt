/*
 * Declares a suspending source of budgets for a day, filtered by paid and recurrent flags.
 */
package app.budget

import br.com.lanvato.models.Budget
import java.util.Calendar

interface CalendarItemsSource {
    suspend fun getItems(day: Calendar, isPaid: Boolean, isRecurrent: Boolean): List<Budget>
}
