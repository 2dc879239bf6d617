/*
 * Contract for screens that show a selected currency and a converted amount, plus a binder that
 * fills both text views. bindCurrency stores the currency on the view, shows its id with an
 * accessibility description and routes clicks to onCurrencyClicked. bindValue stores the rate,
 * multiplies the original value by it and shows the formatted result after a localized prefix.
 */
package app.util2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import br.com.galdator.controller.R
import banking.institution.Currency
import app.extensions.setVisible
import app.data.CurrencyUtils
import java.math.BigDecimal

interface CurrencyView {
    val currencyView: AppCompatTextView
    val valueView: AppCompatTextView

    fun setSelectedCurrency(currency: Currency?)
    fun setExchangeRate(rate: Double)
    fun onCurrencyClicked()

    /**
     * Shared binder that centralizes currency and value rendering for views implementing
     * [CurrencyView].
     */
    object CurrencyViewBinder {
        @JvmStatic
        fun bindCurrency(view: CurrencyView, currency: Currency) {
            val context = view.currencyView.context ?: return
            view.setSelectedCurrency(currency)
            view.currencyView.text = currency.currencyId
            view.currencyView.contentDescription = String.format(
                context.getString(R.string.currency_selected),
                currency.currencyId,
            )
            view.currencyView.setOnClickListener { handleClick(view, it) }
        }

        @JvmStatic
        fun bindValue(view: CurrencyView, exchangeRate: Double, originalValue: BigDecimal) {
            val context = view.currencyView.context ?: return
            view.setExchangeRate(exchangeRate)
            val converted = originalValue.multiply(BigDecimal(exchangeRate))
            val formattedValue = CurrencyUtils.formatWithOptionalSymbol(converted)

            // For example, a value of 10 at rate 0.5 shows the formatted 5.0; a rate of zero or
            // less hides the view, but its text is still set.
            view.valueView.setVisible(exchangeRate > 0.0)
            view.valueView.text = context.getString(R.string.valor_na_moeda_padrao) + " " + formattedValue
        }

        private fun handleClick(view: CurrencyView, clicked: View) {
            view.onCurrencyClicked()
        }
    }
}
