package extensions

import android.widget.TextView
import app.data.formatWithSymbol
import java.math.BigDecimal

/** Shows an amount as money, with the app's currency symbol. */
fun TextView.setMoneyValue(value: BigDecimal) {
    text = value.formatWithSymbol()
}
