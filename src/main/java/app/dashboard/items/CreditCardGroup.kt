package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO

/**
 * The credit cards card of the dashboard: the cards it lists (a summary row first when there is
 * one), its orientation (1 vertical, any other value horizontal), the invoice filter it shows and
 * its state.
 */
class CreditCardGroup(
    val list: List<CreditCardDTO>,
    val orientation: Int,
    val invoiceStatus: InvoiceStatusDTO,
    val state: ViewTypeMarker
) : DashboardItem
