package economy

import java.io.Serializable

/**
 * A currency quote of the dashboard's exchange card, as the server sends it: the currency's name,
 * its sell value and its variation as text (a leading "-" or "+" colours it).
 */
data class ExchangeItem(
    val name: String = "",
    val sellValue: String = "",
    val variation: String = "",
) : Serializable
