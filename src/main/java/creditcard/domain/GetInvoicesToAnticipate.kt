/*
 * Collects the card-expense entries of a repetition chain that fall after a given invoice month
 * and whose matching movement is paid. collectInvoiceChain blocks, and execute suspends on
 * Dispatchers.IO, but both walk the chain the same way. From the start id they follow the control
 * record's secondValue back until it is 0, which reaches the head. They then follow thirdValue
 * forward and load each card expense by id. The list is finally filtered by invoice year and month
 * and by the pago flag of the movement from findFirstMatch.
 */
package creditcard.domain

import app.data.dao.BillDataAccess
import app.data.dao.TagDataSource
import app.model.Expense as CardExpense
import app.model.RecordTwo as RepetitionControl
import app.repository.MovementDao
import app.ui3.month
import app.ui3.year
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetInvoicesToAnticipate(
    private val despesaDAO: MovementDao,
    private val despesaCartaoDAO: BillDataAccess,
    private val controleRepeticaoDespesaCartaoDAO: TagDataSource
) {

    /**
     * fatura supplies the reference month and year; monthsAhead is used as the card-expense id
     * where the chain walk starts.
     */
    class AnticipationParams(
        val fatura: Calendar,
        val monthsAhead: Int
    )

    /** Walks repetition chain to identify upcoming invoices eligible for anticipation. */
    fun collectInvoiceChain(params: AnticipationParams): List<CardExpense> {

        val diaAtual = params.fatura.month
        val anoAtual = params.fatura.year

        var primeiroControl = params.monthsAhead
        val rebControl = controleRepeticaoDespesaCartaoDAO.getByCardExpenseId(primeiroControl)
        var nextControl: Int? = rebControl?.secondValue
        var nextControl2: Int? = rebControl?.thirdValue

        // Go back to the first entry of the repetition chain
        while (nextControl != 0) {
            primeiroControl = nextControl ?: primeiroControl
            val rebControl = controleRepeticaoDespesaCartaoDAO.getByCardExpenseId(primeiroControl) ?: break
            nextControl2 = rebControl.thirdValue
            nextControl = rebControl.secondValue
        }

        val lista = mutableListOf<CardExpense>()
        var primeiroId = primeiroControl
        val cardExpense = despesaCartaoDAO.getPorId(primeiroId)
        /**
         * The head is always added, whether or not a control record exists for it.
         */
        lista.add(cardExpense)

        // Collect the following entries of the chain
        while (nextControl2 != 0) {
            primeiroId = nextControl2 ?: primeiroId
            // A following id without a control record ends the walk and is not added.
            val rebControl2 = controleRepeticaoDespesaCartaoDAO.getByCardExpenseId(primeiroId) ?: break
            nextControl2 = rebControl2.thirdValue
            val cardExpense = despesaCartaoDAO.getPorId(primeiroId)
            lista.add(cardExpense)
        }

        /**
         * Drops entries from an earlier year, and entries in the invoice's year with the same or an
         * earlier month. The rest are kept only if their matching expense has pago
         * == 1.
         */
        val expenseList = lista.filter { x ->
            (!(
                    x.ano < anoAtual
                            || x.mes <= diaAtual && x.ano == anoAtual
                    )
                    && despesaDAO.findFirstMatch(x).pago == 1)
        }

        return expenseList
    }


    /**
     * Each helper switches to Dispatchers.IO on its own, so it works from any calling context.
     */
    private suspend fun getControle(id: Int): RepetitionControl? =
        withContext(Dispatchers.IO) {
            controleRepeticaoDespesaCartaoDAO.getByCardExpenseId(id)
        }

    private suspend fun getDespesa(expense: CardExpense): br.com.lanvato.models.Expense =
        withContext(Dispatchers.IO) { despesaDAO.findFirstMatch(expense) }

    private suspend fun getDespesaCartao(id: Int): CardExpense =
        withContext(Dispatchers.IO) { despesaCartaoDAO.getPorId(id) }

    suspend fun execute(params: AnticipationParams): List<CardExpense> =
        withContext(Dispatchers.IO) {

            val diaAtual = params.fatura.month
            val anoAtual = params.fatura.year

            var primeiroControl = params.monthsAhead
            var rebControl = getControle(primeiroControl)
            // Here nextControl holds the forward (thirdValue) link and nextControl2 the backward
            // (secondValue) link, the reverse of their roles in collectInvoiceChain.
            var nextControl: Int? = rebControl?.thirdValue
            var nextControl2: Int? = rebControl?.secondValue

            // Go back to the first entry of the repetition chain
            while (nextControl2 != 0) {
                primeiroControl = nextControl2 ?: primeiroControl
                rebControl = getControle(primeiroControl)
                if (rebControl == null) break
                nextControl = rebControl.thirdValue
                nextControl2 = rebControl.secondValue
            }

            val cardExpenses = mutableListOf<CardExpense>()
            cardExpenses += getDespesaCartao(primeiroControl)

            // Collect the following entries of the chain
            while (nextControl != 0) {
                primeiroControl = nextControl ?: primeiroControl
                val control = getControle(primeiroControl) ?: break
                nextControl = control.thirdValue
                cardExpenses.add(getDespesaCartao(primeiroControl))
            }

            // && binds tighter than ||, so only entries strictly after the invoice month pass.
            // With month 3 of year Y, month 3 of Y is dropped, while month 4 of Y and month 1 of
            // Y+1 are kept. filter is inline, so the suspending getDespesa can run inside the
            // lambda.
            cardExpenses.filter { x ->
                !(
                        x.ano < anoAtual
                                || x.mes <= diaAtual && x.ano == anoAtual
                        )
                        && getDespesa(x).pago == 1
            }
        }


}
