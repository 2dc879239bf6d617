/*
 * Moves the later installments of a repeated card purchase onto a chosen invoice and can book a
 * discount as a credit. execute walks the repetition records back to the first installment, then
 * forward to collect every installment. Those dated after the invoice month are split into ones
 * placed on the invoice and ones shifted into following months, each saved through the bill DAO
 * with its matching movement passed to remove. A positive discount then adds a negative card
 * expense and, if the card exists, a paid movement linked to it.
 */
package creditcard.domain

import android.content.Context
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.TagDataSource
import app.domain2.CategoryType
import app.model.Expense
import app.model.RecordTwo
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Calendar

class AnticipateInvoiceUseCase(
    private val context: Context,
    private val controleRepeticaoDAO: TagDataSource,
    private val despesaCartaoDAO: BillDataAccess,
    private val despesaDAO: MovementDao,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val cartaoCreditoDAO: AccountDataSource
) {
    /**
     * Resolved once at construction and used as the description of the discount entry.
     */
    private val creditoLabel = context.getString(R.string.credito)


    class Request2(
        val creditCardId: Int, val cardExpense: Expense, val installments: Int,
        val invoiceCalendar: Calendar, val discount: BigDecimal
    )


    suspend fun execute(request: Request2): Unit = withContext(Dispatchers.IO) {
        val installments = request.installments
        val invoiceCalendar = request.invoiceCalendar
        val discount = request.discount
        // May be null; the discount card expense is still inserted, but its linked movement is
        // skipped at the end.
        val creditCard = withContext(Dispatchers.IO) { cartaoCreditoDAO.findById(request.creditCardId) }

        // Walk back through the repetition chain to the first installment
        var idAtual = request.cardExpense.id
        var controle = getControleRepeticao(idAtual)
        // Updated at each step, so after the loop it holds the next id of the first installment.
        var proximoId = controle?.thirdValue

        // A nonzero secondValue points to the previous installment; the walk stops at a zero link
        // or a missing record.
        while (controle != null && controle.secondValue != 0) {
            idAtual = controle.secondValue
            controle = getControleRepeticao(idAtual)
            proximoId = controle?.thirdValue
        }


        // Collect every installment from the first one forwards
        val cardExpenses = arrayListOf<Expense>()

        cardExpenses += getDespesaCartao(idAtual)

        // With no next link, the list holds only the first installment.
        if (proximoId != null && proximoId != 0) {
            idAtual = proximoId

            controle = getControleRepeticao(idAtual)

            // Each pass adds the current installment before advancing, so the last one in the
            // chain is included before the break.
            while (true) {
                proximoId = controle?.thirdValue


                cardExpenses += getDespesaCartao(idAtual)

                if (proximoId == null || proximoId == 0) break

                idAtual = proximoId
                controle = getControleRepeticao(idAtual)

            }
        }

        val pagos = arrayListOf<Expense>()
        val outros = arrayListOf<Expense>()

        // Only installments after the invoice month are considered
        cardExpenses
            .filter {

                // With an invoice month of 5, an installment with mes 6 in the same year passes,
                // and so does any installment in a later year.
                it.ano > invoiceCalendar.year || (it.ano == invoiceCalendar.year && it.mes > invoiceCalendar.month)

            }
            .forEach {
                val despesa = getDespesa(it)

                // Only installments whose movement has pago == 1 go on the invoice, up to the
                // requested count; with installments = 2 and three paid ones, the third goes to
                // outros.
                if (despesa.pago != 1 || pagos.size >= installments) {
                    outros += it
                    return@forEach
                }

                pagos += it
            }

        pagos.forEach {
            it.mes = invoiceCalendar.month
            it.dia = invoiceCalendar.dayNumber
            it.ano = invoiceCalendar.year
            it.sincronizado = 0

            despesaCartaoDAO.updateBill(it)

            // The movement is looked up with the card expense after its date fields have been
            // rewritten.
            val despesa = withContext(Dispatchers.IO) { despesaDAO.findFirstMatch(it) }
            despesa.dataDaDespesa = invoiceCalendar.time
            despesa.sincronizado = 0

            despesaDAO.remove(despesa)
        }


        // Remaining installments are shifted one month after another past the invoice month
        outros.forEachIndexed { index, it ->
            val month = index + 1

            val calendar = (invoiceCalendar.clone() as Calendar).apply {
                add(Calendar.MONTH, month)
            }

            it.mes = calendar.month
            it.dia = calendar.dayNumber
            it.ano = calendar.year
            it.sincronizado = 0

            despesaCartaoDAO.updateBill(it)

            val despesa = withContext(Dispatchers.IO) { despesaDAO.findFirstMatch(it) }
            despesa.dataDaDespesa = calendar.time
            despesa.sincronizado = 0

            despesaDAO.remove(despesa)

        }

        // A zero or negative discount ends the use case here.
        if (discount <= BigDecimal.ZERO) return@withContext

        var tipoDespesa = tipoDespesaDAO.findOne(CategoryType.CREDITO)

        // A category with a null name counts as missing, so a credit category is created and
        // stored, and its id is taken from findDefault.
        if (tipoDespesa.nome == null) {
            tipoDespesa = CategoryType.CREDITO.createCategory(context).apply {
                tipoDespesaDAO.add(this)
                id = tipoDespesaDAO.findDefault().id
            }
        }


        // The discount is recorded as a negative card expense on the invoice
        val creditCardExpense = Expense().apply {
            dia = invoiceCalendar.get(Calendar.DAY_OF_MONTH)
            mes = invoiceCalendar.get(Calendar.MONTH)
            ano = invoiceCalendar.get(Calendar.YEAR)
            data = invoiceCalendar.time
            descricao = creditoLabel
            this.tipoDespesa = tipoDespesa
            // A discount of 10 is stored as -10, which lowers the invoice total.
            valor = discount.negate()
            this.cartaoCredito = creditCard
            sincronizado = 0

        }

        despesaCartaoDAO.insertBill(creditCardExpense)

        // The new id is read back as the last stored bill.
        creditCardExpense.id = despesaCartaoDAO.getLastBill().id

        if (creditCard == null) return@withContext

        // The movement is dated on the card's diaCorte day in the discount entry's month and year.
        val calendar = DateUtils.createStartOfDay(creditCard.diaCorte, creditCardExpense.mes, creditCardExpense.ano)

        val despesa = br.com.lanvato.models.Expense().apply {
            this.dataDaDespesa = calendar.time
            this.descricao = creditCardExpense.descricao
            this.idCapital = creditCard.idCapital
            this.pago = 1
            this.tipoDespesa = tipoDespesa
            valor = creditCardExpense.valor
            this.idDespesaCartao = creditCardExpense.id
            sincronizado = 0
        }

        despesaDAO.insert(despesa)

    }

    /**
     * All three helpers run their DAO reads on Dispatchers.IO.
     */
    private suspend fun getDespesa(despesaCartao: Expense): br.com.lanvato.models.Expense =
        withContext(Dispatchers.IO) { despesaDAO.findFirstMatch(despesaCartao) }

    private suspend fun getDespesaCartao(id: Int): Expense =
        withContext(Dispatchers.IO) { despesaCartaoDAO.getBill(id) }

    private suspend fun getControleRepeticao(id: Int): RecordTwo? =
        withContext(Dispatchers.IO) { controleRepeticaoDAO.getByCardExpenseId(id) }
}
