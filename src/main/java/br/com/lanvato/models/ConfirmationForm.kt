/*
 * Bundles an expense with its wallet, invoice date, positive total and a checked flag.
 */
package br.com.lanvato.models

import app.model.Expense
import app.model.Wallet
import app.util2.DateUtils
import java.math.BigDecimal
import java.util.Calendar

data class ConfirmationForm (
    val card: Wallet,
    val cardExpense: Expense,
    val invoice: Calendar,
    val total: BigDecimal,
    var isChecked: Boolean = false,
) {
    /**
     * The total drops the sign, so -50.00 becomes 50.00; the invoice date uses the wallet's
     * diaCorte with the expense's mes and ano.
     */
    constructor(despesa: Expense) : this(
        card = despesa.cartaoCredito,
        cardExpense = despesa,
        invoice = DateUtils.createStartOfDay(
            despesa.cartaoCredito.diaCorte,
            despesa.mes,
            despesa.ano
        ),
        total = despesa.valor.abs(),
        isChecked = false,
    )
}
