/*
 * Builds an ordered list of an account's movements from the last 60 days up to now.
 * listRecentExpenses sets the date window, and collectAccountExpenses queries MovementDao with it.
 * Each kept movement is wrapped in a PaymentExpense, labelled by getSubCategoryDescription and put
 * either in the received-payment group or with everything else. Each group is sorted newest first
 * and its first element gets a type marker. Received payments come before the rest in the result.
 */
package creditcard.domain

import app.data.isNegative
import app.domain2.CategoryType
import app.model.Account
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.util2.FilterLabels
import br.com.lanvato.models.Expense
import java.util.Calendar
import java.util.Date
import payment.list.PaymentExpense

class AccountExpenseList(
    private val expenseDAO: MovementDao,
    private val expenseTypeDAO: AccountBalanceDao
) {


    /**
     * The arguments are swapped, so newer dates sort first; with this reversed order compareValues
     * places an entry with a null date after all dated ones.
     */
    class ReceivedPaymentsComparator : Comparator<PaymentExpense> {
        override fun compare(o1: PaymentExpense, o2: PaymentExpense) = compareValues(o2.date, o1.date)
    }

    /**
     * Same ordering as ReceivedPaymentsComparator, used for the other group.
     */
    class ExpensesComparator : Comparator<PaymentExpense> {
        override fun compare(o1: PaymentExpense, o2: PaymentExpense) = compareValues(o2.date, o1.date)
    }

    /** Returns the account's recent expenses split by received payments and other entries. */
    fun listRecentExpenses(account: Account): List<PaymentExpense> {
        val dataDe = Calendar.getInstance()
        val dataAte = Calendar.getInstance()
        // The window starts 60 days before now and ends at the current time, so entries from
        // earlier today are included.
        dataDe.add(Calendar.DATE, -60)

        return collectAccountExpenses(account, dataDe.time, dataAte.time)
    }

    private fun collectAccountExpenses(
        account: Account, dataDe: Date, dataAte: Date
    ): List<PaymentExpense> {

        val expensePaymentList = arrayListOf<PaymentExpense>()
        val expensePaymentReceivedList = arrayListOf<PaymentExpense>()
        val expenseList = expenseDAO.getLista(
            dataDe, dataAte, FilterLabels.allLabel, account.nome, false, true
        )

        // Only movements whose value is not negative and whose idDespesaCartao is zero or less are
        // kept; the rest are dropped before grouping.
        expenseList.forEach { expense ->
            if (!expense.valor.isNegative()
                && expense.idDespesaCartao <= 0
            ) {
                val paymentExpense = PaymentExpense(
                    expense,
                    account.nome,
                    getSubCategoryDescription(expense)
                )

                if (expense.tipoDespesa.virtualFlag == CategoryType.PAGAMENTO_RECEBIDO.id) {
                    expensePaymentReceivedList.add(paymentExpense)
                } else {
                    expensePaymentList.add(paymentExpense)
                }
            }
        }

        val finalList = arrayListOf<PaymentExpense>()
        val tempSortedExpensePaymentReceivedList = expensePaymentReceivedList
            .sortedWith(ReceivedPaymentsComparator())
        // Only the newest received payment gets type 0; on an empty group firstOrNull yields null
        // and nothing is marked.
        tempSortedExpensePaymentReceivedList.firstOrNull()?.run { type = 0 }
        finalList.addAll(tempSortedExpensePaymentReceivedList)

        val tempSortedExpensePaymentList = expensePaymentList.sortedWith(ExpensesComparator())
        // Only the newest other entry gets type 1, and in finalList it always follows the whole
        // received group.
        tempSortedExpensePaymentList.firstOrNull()?.run { type = 1 }
        finalList.addAll(tempSortedExpensePaymentList)

        return finalList
    }

    private fun getSubCategoryDescription(expense: Expense): String {
        val tipoDespesa = expense.tipoDespesa ?: return ""
        return tipoDespesa.run {
            // A subcategoryId of 0 gives the type's own name; otherwise the name of the type found
            // by that id is prefixed, so "Food" and "Lunch" give "Food > Lunch"; !! throws if the
            // lookup returns null.
            if (subcategoryId == 0)
                nome
            else
                "${expenseTypeDAO.findByIdOrNull(subcategoryId)!!.nome} > $nome"
        }
    }



}
