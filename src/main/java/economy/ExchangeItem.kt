package economy

import java.io.Serializable
import marketindex.MarketIndex

/**
 * A currency quote of the dashboard's exchange card, as the server sends it: the currency's name,
 * its sell value and its variation as text (a leading "-" or "+" colours it).
 */
data class ExchangeItem(
    override val name: String = "",
    val sellValue: String = "",
    val variation: String = "",
) : MarketIndex(), Serializable
