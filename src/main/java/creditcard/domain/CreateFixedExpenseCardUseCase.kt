/*
 * Saves a fixed credit-card expense built from FixedExpenseParams, updating the given existing
 * expense or inserting a new one, then runs the monthly budget update task. All of this runs on
 * Dispatchers.IO, and the task runs only after the insert or update call returns.
 */
package creditcard.domain

import app.budget.MonthlyBudgetUpdateTask
import app.model.Category
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.CategoryDao
import br.com.lanvato.models.CreditCardExpense
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateFixedExpenseCardUseCase(
    private val postFixedExpensesOnOpenInvoicesUseCase: MonthlyBudgetUpdateTask,
    private val despesaFixaCartaoDAO: CategoryDao,
    private val tipoDespesaDAO: AccountBalanceDao,
) {

    suspend fun execute(params: FixedExpenseParams) {

        withContext(Dispatchers.IO) {

            val conta = CreditCardExpense().also { conta ->

                params.existingExpense?.let {
                    conta.idWeb = it.idWeb
                    conta.uniqueId = it.uniqueId
                } ?: run {
                    conta.uniqueId = UUID.randomUUID().toString()
                }

                conta.valor = params.expenseAmount
                conta.descricao = params.description
                conta.observacao = params.note
                conta.cartaoCredito = params.creditCard
                // A day of 0 is stored as 1, and any other value passes through, e.g. 15 stays 15.
                conta.dia = if (params.day == 0) 1 else params.day

                params.category.let {
                    // For a subcategory, tipoDespesa is looked up by its subcategoryId and the
                    // subcategory itself goes into subtipoDespesa.
                    if (it.isSubCategoria) {
                        conta.tipoDespesa = tipoDespesaDAO.findByIdOrNull(it.subcategoryId)
                        conta.subtipoDespesa = it
                    } else {
                        conta.tipoDespesa = it
                    }
                }

                // Copying the existing id makes update target the stored row; with no existing
                // expense, insert is called instead.
                params.existingExpense?.let {
                    conta.id = it.id
                    despesaFixaCartaoDAO.update(conta)
                } ?: run {
                    despesaFixaCartaoDAO.insert(conta)
                }
            }

            postFixedExpensesOnOpenInvoicesUseCase.execute()
        }
    }

    class FixedExpenseParams(
        val expenseAmount: BigDecimal,
        val description: String,
        val note: String,
        val day: Int,
        val creditCard: Wallet,
        val category: Category,
        val existingExpense: CreditCardExpense?,
    )
}
