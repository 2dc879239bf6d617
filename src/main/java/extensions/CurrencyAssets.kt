package extensions

import android.content.res.AssetManager
import app.settings.AppSettings
import banking.institution.Currency
import org.json.JSONObject

/**
 * Every currency of assets/moedas.json ({"results": [...]}), in file order. As in the settings'
 * reader, a name is shown with its code: "Euro" and "EUR" give "Euro(EUR)".
 */
fun AssetManager.loadCurrencies(): List<Currency> {
    val json = open("moedas.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
    val results = JSONObject(json).getJSONArray("results")
    return (0 until results.length()).map { index ->
        val item = results.getJSONObject(index)
        Currency().apply {
            alpha3 = item.optString("alpha3")
            currencyId = item.optString("currencyId")
            currencyName = item.optString("currencyName")
            currencySymbol = item.optString("currencySymbol")
            id = item.optString("id")
            name = item.optString("name") + "(" + item.optString("currencyId") + ")"
        }
    }
}

/**
 * The currency that the settings name (AppSettings.currencyId), from assets/moedas.json. One that
 * the list doesn't hold is made from the settings themselves (its code and symbol).
 */
fun loadCurrency(assets: AssetManager): Currency =
    assets.loadCurrencies().firstOrNull { it.id == AppSettings.currencyId }
        ?: Currency().apply {
            id = AppSettings.currencyId.orEmpty()
            currencyId = AppSettings.currencyCode
            currencySymbol = AppSettings.getCurrency()
            name = id
        }
