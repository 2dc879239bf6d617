package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.dto.Citation

/**
 * The quotes card: the quotes it lists and the card's state.
 */
class CitationItem(val citations: List<Citation> = emptyList(),
                   val dashboardState: ViewTypeMarker) : DashboardItem
