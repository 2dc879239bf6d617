/*
 * Wraps an Expense with its account and category names plus list state; the remaining getters read
 * straight through to the wrapped expense.
 */
package payment.list

import br.com.lanvato.models.Expense
import java.math.BigDecimal
import java.util.Date

/**
 * A type of -1 means no section header; the adapter gives titles only to 0 and 1.
 */
data class PaymentExpense(
    val expense: Expense,
    val accountName: String,
    val categoryName: String,
    var isChecked: Boolean = false,
    var type: Int = -1,
) {
    val typeColor: Int
        get() = expense.tipoDespesa.cor

    val typeIcon: Int
        get() = expense.tipoDespesa.icon

    val date: Date
        get() = expense.dataDaDespesa

    val description: String
        get() = expense.descricao

    val amount: BigDecimal
        get() = expense.valor

    companion object
}
