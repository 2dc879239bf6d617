package economy

import java.io.Serializable
import marketindex.MarketIndex

/**
 * An economic indicator of the dashboard's indicators card, as the server sends it: its name, the
 * period it refers to and its value as text (a leading "-" or "+" colours it).
 */
data class FeedPost(
    override val name: String = "",
    val period: String = "",
    val value: String = "",
) : MarketIndex(), Serializable
