package br.com.lanvato.creditcard.domain

import android.content.Context
import app.calendarapi.FlagChecker
import app.database2.CardExpenseDao
import app.domain2.CategoryType
import app.model.Category as AccountBalance
import app.model.Expense as CardExpense
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.settings.AppSettings
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Regras de cancelamento do Estorno
 *     -1-Sera criada como um gasto do cartao negativo (atraves do despesaCartaoDAO.insertBill).
 *     -2-Sera tambem criada uma Expense negativa caso o cartao vinculado em 1 esteja ligado na conta.
 *     -3-A fatura respectiva so podera ser modificada caso a mesma ainda esteja aberta!
 */
class ChargebackUseCase(
    private val context: Context,
    private val despesaDAO: MovementDao,
    private val despesaCartaoDAO: CardExpenseDao,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val isInvoicePaidUseCase: FlagChecker
) {

    /**
     * The invoice for dataStart's month and year must exist and be unpaid. A null flag throws
     * InvoiceNotFoundException and true throws InvoicePaidException, both before anything is
     * written.
     */
    suspend operator fun invoke(
        card: Wallet,
        dataStart: Calendar,
        description: String,
        receivedInDate: Date,
        value: BigDecimal
    ) = withContext(Dispatchers.IO) {                                                // 3
        // a null result means the invoice was not found
        checkNotNull(isInvoicePaidUseCase.checkFlag(card.id, dataStart.month, dataStart.year)) {
            throw InvoiceNotFoundException()
        }
            .also { isPaid -> if (isPaid) throw InvoicePaidException() }

        var chargeback: AccountBalance = tipoDespesaDAO.findOne(CategoryType.ESTORNO)
        // A stored ESTORNO category with a null or empty name is replaced by a fresh one, which is
        // passed to add before use.
        if (chargeback.nome.isNullOrEmpty()) {
            chargeback = CategoryType.ESTORNO.createCategory(context)
            tipoDespesaDAO.add(chargeback)
        }

        val cardExpense: CardExpense = CardExpense().apply {
            // Day, month and year come from dataStart, while data holds receivedInDate, so the two
            // dates may differ.
            dia = dataStart.dayNumber
            mes = dataStart.month
            ano = dataStart.year
            data = receivedInDate
            // The amount is stored negated, so a value of 50.00 becomes -50.00.
            valor = value.negate()
            descricao = description
            tipoDespesa = chargeback
            cartaoCredito = card
        }
        despesaCartaoDAO.insertBill(cardExpense)
        // The id is read back from lastBill after insertBill, so the linked Expense below can
        // point at this card expense through idDespesaCartao.
        cardExpense.id = despesaCartaoDAO.lastBill.id

        if (AppSettings.linkExpenseCard) {                                           // 2
            val expense2 = br.com.lanvato.models.Expense().apply {
                pago = 1
                descricao = cardExpense.descricao
                tipoDespesa = cardExpense.tipoDespesa
                valor = cardExpense.valor
                idDespesaCartao = cardExpense.id
                // With linkExpenseDate on, the expense date is built from dataStart's day, month
                // and year. Otherwise it is receivedInDate.
                if (AppSettings.linkExpenseDate) {
                    dataDaDespesa = DateUtils.createCalendarForDay(
                        cardExpense.dia,
                        cardExpense.mes,
                        cardExpense.ano
                    ).time
                } else {
                    dataDaDespesa = cardExpense.data
                }
                // A card without a positive idCapital falls back to 9999.
                if (card.idCapital > 0) {
                    idCapital = card.idCapital
                } else {
                    idCapital = 9999
                }
            }

            despesaDAO.insert(expense2)
        }
    }

    class InvoiceNotFoundException : Exception()
    class InvoicePaidException : Exception("Fatura paga")
}
