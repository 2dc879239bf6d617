/*
 * Bundles an id, an Expense, its Account and an optional second expense model.
 */
package app.associate

import app.model.Account
import app.model.Expense
import br.com.lanvato.models.Expense as AccountExpense

data class AssociatePaymentDTO(
    var id: Int,
    var expense: Expense,
    var account: Account,
    var accountExpense: AccountExpense? = null
)
