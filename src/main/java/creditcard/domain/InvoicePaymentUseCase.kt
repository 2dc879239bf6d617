/*
 * Ties a card bill to a payment movement through idPagamentoAdiantadoCartao. The movement found by
 * the bill's id is cleared and removed if it exists. When the DTO carries an account expense, that
 * expense gets the payment description and link and is also passed to remove. Otherwise the found
 * or blank movement is filled with the payment data. A found one is passed to remove, and a blank
 * one is inserted.
 */
package creditcard.domain

import android.content.Context
import app.associate.AssociatePaymentDTO
import app.repository.MovementDao
import br.com.galdator.controller.R

class InvoicePaymentUseCase(
    context: Context,
    private val expenseDAO: MovementDao,
) {

    private val paymentDescription = context.getString(R.string.pagamento_da_fatura)

    fun execute(params: AssociatePaymentDTO) {
        val creditCardExpense = params.expense
        val account = params.account

        // When nothing is found, a blank movement stands in, and the id > 0 checks below are what
        // tell a found movement from this one.
        val refExpense = expenseDAO.findByIdWeb(creditCardExpense.id)
            ?: br.com.lanvato.models.Expense()
        val associateExpense = params.accountExpense
        if (associateExpense != null) { // existe despesa associada?
            if (refExpense.id > 0) {
                refExpense.apply {
                    idDespesaCartao = 0
                    idPagamentoAdiantadoCartao = 0
                    ativo = 0
                    sincronizado = 0
                }
                expenseDAO.remove(refExpense)
            }
            associateExpense.apply {
                descricao = paymentDescription
                tipoDespesa = creditCardExpense.tipoDespesa
                idDespesaCartao = 0
                idPagamentoAdiantadoCartao = creditCardExpense.id
                ativo = 0
                sincronizado = 0
            }
            expenseDAO.remove(associateExpense)
        } else {
            refExpense.apply {
                dataDaDespesa = creditCardExpense.data
                descricao = paymentDescription
                idCapital = account.id
                pago = 0
                tipoDespesa = creditCardExpense.tipoDespesa
                // The payment is stored as a positive amount, e.g. a bill valor of -120.00 gives
                // 120.00.
                valor = creditCardExpense.valor.abs()
                idDespesaCartao = 0
                idPagamentoAdiantadoCartao = creditCardExpense.id
                idSourceIntegration = creditCardExpense.idSourceIntegration
                ativo = 0
                sincronizado = 0
            }
            if (refExpense.id > 0) {
                expenseDAO.remove(refExpense)
            } else {
                expenseDAO.insert(refExpense)
            }
        }
    }
}
