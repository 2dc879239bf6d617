package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.models.AccountEntry

/**
 * The suggested transactions card: the suggestions (tipo 1 expenses, 2 incomes) and the card's
 * state.
 */
class SuggestionsItem(val suggestions: List<AccountEntry> = emptyList(),
                      val dashboardState: ViewTypeMarker) : DashboardItem
