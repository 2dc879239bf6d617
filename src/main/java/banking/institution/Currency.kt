package banking.institution

import java.io.Serializable

/**
 * A currency of the app's list (assets/moedas.json): id is the code that the settings store,
 * name the display name, currencySymbol what amounts are written with. A header row of the
 * chooser list (header true) starts the names with one initial.
 */
class Currency : Serializable {
    var alpha3: String? = null
    var currencyId: String? = null
    var currencyName: String? = null
    var currencySymbol: String? = null
    var id: String = ""
    var name: String = ""
    @get:JvmName("isHeader")
    var header: Boolean = false
}
