package marketindex

import java.io.Serializable

/**
 * One market figure of the investments screens. Each group of the indices feed has its own kind:
 * agricultural prices (IndexDetails), stock indexes (IndexVariation), exchange rates
 * (economy.ExchangeItem), commodities (IndexBuy), indicators (economy.FeedPost) and inflation
 * (IndexFunds).
 */
abstract class MarketIndex : Serializable {
    abstract val name: String
}

data class IndexDetails(
    override val name: String = "",
    val value: String = "",
    val measure: String = "",
) : MarketIndex()

data class IndexVariation(
    override val name: String = "",
    val variation: String = "",
) : MarketIndex()

data class IndexBuy(
    override val name: String = "",
    val buyValue: String = "",
) : MarketIndex()

data class IndexFunds(
    override val name: String = "",
    val variation: String = "",
) : MarketIndex()
