/*
 * Contract for a transaction input presenter: loadData starts it, and setters pass in the user's
 * category and account, recurrence, credit card choice and selected days.
 */
package app.transaction.input

import app.associate.AssociatePaymentDTO
import app.util2.BasePresenter
import br.com.lanvato.dto.AccountDTO
import payment.list.PaymentExpense

abstract class TransactionInputPresenter : BasePresenter<TransactionInputView>() {

    abstract fun loadData()

    abstract fun setCategoryAndAccount(category: AssociatePaymentDTO, account: AccountDTO)

    abstract fun setRecurring(recurring: Boolean)

    abstract fun setCreditCard(addToCreditCard: Boolean, creditCard: PaymentExpense?)

    abstract fun setSelectedDays(selectedDays: IntArray)

}
