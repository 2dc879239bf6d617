package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

/**
 * @param productName o nome do produto para qual o pagamento foi realizado
 * @param price o preço do produto
 */
class PurchaseEvent(productName: String, price: Double) : AnalyticsEvent {

    override val name = "PURCHASE"
    override val categories = AnalyticsUtils.allDestinations()
    /**
     * Keys are "produto" and "valor"; the price is sent as the Double passed in, with no rounding
     * here.
     */
    override val parameters = mapOf<String, Any>(
      "produto" to productName,
      "valor" to price
    )
}
