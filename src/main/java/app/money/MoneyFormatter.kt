package app.money

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.settings.AppSettings
import java.math.BigDecimal

/**
 * Money input: a field holds an amount typed as cents, so typing 1, 2, 3, 4 shows 0,01, 0,12, 1,23,
 * 12,34 (separators of the default locale, as app.settings.MoneyFormatter prints them). Parsing
 * reads the digits back the same way, so "R$ 1.234,56" and "1,234.56" both give 1234.56.
 */
object MoneyFormatter {

    /** Told the field's new text after each change. */
    fun interface MoneyValueListener {
        fun onValueChanged(value: String)
    }

    /** The amount as a money field shows it. */
    @JvmStatic
    fun format(value: BigDecimal?): String = app.settings.MoneyFormatter.formatAmount(value)

    /** The amount a money field's text stands for; text without digits is zero. */
    @JvmStatic
    fun parse(text: String?): BigDecimal {
        val digits = text.orEmpty().filter { it.isDigit() }
        val cents = if (digits.isEmpty()) BigDecimal.ZERO else BigDecimal(digits)
        val value = cents.movePointLeft(2)
        return if (text.orEmpty().trim().startsWith("-")) value.negate() else value
    }

    @JvmStatic
    fun parseValue(text: String?): BigDecimal = parse(text)

    @JvmStatic
    fun parseAmount(text: String?): BigDecimal = parse(text)

    @JvmStatic
    fun parseMoney(text: String?): BigDecimal = parse(text)

    /**
     * Keeps the field formatted as money while the user types. With showSymbol, the user's currency
     * symbol leads the amount.
     */
    @JvmStatic
    @JvmOverloads
    fun createWatcher(field: EditText, showSymbol: Boolean = false): TextWatcher =
        MoneyTextWatcher(field, showSymbol, null)

    @JvmStatic
    fun createMoneyWatcher(field: EditText, listener: MoneyValueListener): TextWatcher =
        MoneyTextWatcher(field, false, listener)

    @JvmStatic
    fun moneyTextWatcher(field: EditText): TextWatcher = createWatcher(field)

    @JvmStatic
    fun currencyWatcher(field: EditText): TextWatcher = createWatcher(field)

    private class MoneyTextWatcher(
        private val field: EditText,
        private val showSymbol: Boolean,
        private val listener: MoneyValueListener?
    ) : TextWatcher {
        private var editing = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            if (editing) return
            editing = true
            val amount = format(parse(s?.toString()))
            val symbol = AppSettings.currency
            val text = if (showSymbol && !symbol.isNullOrEmpty()) "$symbol $amount" else amount
            if (s?.toString() != text) {
                field.setText(text)
                field.setSelection(text.length)
            }
            editing = false
            listener?.onValueChanged(text)
        }
    }
}
