package extensions

import android.content.res.AssetManager
import app.settings.AppSettings
import banking.institution.Currency
import org.json.JSONObject

/** Every currency of the moedas.json asset, sorted by shown name ("name(currencyId)"). */
fun AssetManager.loadCurrencies(): List<Currency> {
    val json = open("moedas.json").use { it.readBytes().toString(Charsets.UTF_8) }
    val results = JSONObject(json).getJSONArray("results")
    return (0 until results.length()).map { i ->
        val obj = results.getJSONObject(i)
        Currency().apply {
            alpha3 = obj.getString("alpha3")
            currencyId = obj.getString("currencyId")
            currencyName = obj.getString("currencyName")
            currencySymbol = obj.getString("currencySymbol")
            id = obj.getString("id")
            name = obj.getString("name") + "(" + obj.getString("currencyId") + ")"
        }
    }.sorted()
}

/** The user's currency (the entry whose id is AppSettings.currencyId), or null when none matches. */
fun loadCurrency(assets: AssetManager): Currency? =
    assets.loadCurrencies().firstOrNull { it.id == AppSettings.currencyId }

/** The user's currency; the first of the list when the setting names none of them. */
fun loadCurrencyFromAssets(assets: AssetManager): Currency =
    loadCurrency(assets) ?: assets.loadCurrencies().first()

object CurrencyAssetReader {
    fun readCurrency(assets: AssetManager): Currency = loadCurrencyFromAssets(assets)
}
