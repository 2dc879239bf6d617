/*
 * Pairs each given card expense with an account, keeping its list position as the DTO index. The
 * account comes from the stored copy of the expense when that copy has a named account, otherwise
 * from the card's own account, and otherwise from the supplied postPaymentAccount. All lookups run
 * inside the context returned by getScope.
 */
package creditcard.domain

import app.associate.AssociatePaymentDTO
import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.Expense
import app.repository.MovementDao
import kotlinx.coroutines.withContext

class GetPaymentsReceivedWithAssociationUseCase(
    private val accountDAO: TransactionDataAccess,
    private val expenseDAO: MovementDao,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()
) {

    suspend fun getPaymentsReceivedWithAssociation(
        cardExpenses: List<Expense>,
        postPaymentAccount: Account
    ): List<AssociatePaymentDTO>? {
        return withContext(coroutineContextProvider.getScope()) {

            cardExpenses.mapIndexed { index, expense ->
                val id = expense.id
                val card = expense.cartaoCredito


                // An expense with no card looks up account index 0.
                val cardIdAccount: Int = card?.idCapital ?:0
                val cardAccount = accountDAO.getByIndex(cardIdAccount)
                // A card account whose nome is only spaces passes this check, whereas the stored
                // expense's account below needs a non-blank nome.
                val account = if(cardAccount != null && !cardAccount.nome.isNullOrEmpty()) {
                    cardAccount
                } else {
                    postPaymentAccount
                }

                val dbExpense = expenseDAO.findByIdWeb(id)

                if(dbExpense == null) {
                    return@mapIndexed AssociatePaymentDTO(index,expense,account)
                }

                val dbExpenseAccount = accountDAO.getByIndex(dbExpense.idCapital)
                val dbExpenseAccountName = dbExpenseAccount?.nome

                if(dbExpenseAccount != null &&
                    !dbExpenseAccountName.isNullOrBlank()
                ) {
                    AssociatePaymentDTO(index,expense,dbExpenseAccount)
                } else {
                    AssociatePaymentDTO(index,expense,account)
                }
            }
        }
    }

}
