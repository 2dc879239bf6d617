/*
 * Callbacks a transaction input screen offers its presenter: filling in description and details,
 * offering account and date pickers, showing an installment plan, progress, success or error, and
 * closing. Month, day and installment choices travel as plain Int indexes or counts.
 */
package app.transaction.input

import app.associate.AssociatePaymentDTO
import app.model.Account
import app.model.Wallet
import app.util2.PresenterView
import java.math.BigDecimal
import java.util.Calendar
import payment.list.PaymentExpense

interface TransactionInputView : PresenterView {

    fun setDescription(description: String?)

    fun showAccountPicker(associatePayment: AssociatePaymentDTO)

    fun showTransactionDetails(
        wallet: Wallet,
        walletAccount: Account,
        value: BigDecimal,
        walletDate: Calendar,
        date: Calendar,
        repeatMonthIndex: Int,
        selectedDaysIndex: Int
    )

    fun showInstallmentPlan(account: Account, installments: List<PaymentExpense>, installmentNumber: Int, selectedDays: Int)

    fun showSaveSuccess()

    fun showDatePicker()

    fun showLoading()

    fun hideProgress()

    fun showError()

    fun close()

}
