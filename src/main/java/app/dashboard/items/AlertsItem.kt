package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.models.Notificacao

/**
 * The pending alerts card: the alerts it lists and the card's state.
 */
class AlertsItem(val alerts: List<Notificacao> = emptyList(),
                 val dashboardState: ViewTypeMarker) : DashboardItem
