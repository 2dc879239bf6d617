package app.budget

import app.calendarapi.CalendarAdjuster
import app.data.dao.BillDataAccess
import app.finance.TransactionRepository
import app.model.Expense
import app.repository.CategoryDao
import app.repository.MovementDao
import app.util2.DateUtils
import java.util.Calendar

/**
 * Lança despesas fixas em cartão de crédito na fatura correspondente
 * do cartão.
 *
 * Para cada cartão: itera as despesas fixas associadas, calcula
 * o mês/ano da fatura aberta, evita duplicidade verificando se já existe
 * uma despesa lançada para o mesmo cartão/mês/fixa, e insere a despesa
 * na fatura — gravando também a despesa correspondente na conta do
 * cartão (ou na conta 9999 quando o cartão não tem conta).
 */
class FixedExpenseInvoicePoster(
    private val cardExpenseDAO: BillDataAccess,
    private val fixedCardExpenseDAO: CategoryDao,
    private val expenseDAO: MovementDao,
    private val getOpenInvoiceDueDateUseCase: CalendarAdjuster,
    private val getCreditCardListUseCase: TransactionRepository
) : MonthlyBudgetUpdateTask {

    override suspend fun execute() {
        val listCreditCards = getCreditCardListUseCase.findTransactions(
            TransactionRepository.TransactionFilter(archived = false, active = false)
        )
        for (creditCard in listCreditCards) {
            val fixedCardExpenses = fixedCardExpenseDAO.findByCard(creditCard.id)
            for (fixedCardExpense in fixedCardExpenses) {
                val calendar = Calendar.getInstance()
                val fixedDay = fixedCardExpense.dia
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                // If the fixed day has not arrived yet, the calendar moves to the day before it.
                // The day is capped at the month's last day, so on Feb 10 (non-leap year) a fixed
                // day of 31 sets Feb 28.
                if (fixedDay > currentDay) calendar.set(Calendar.DAY_OF_MONTH, minOf(fixedDay - 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))

                val fechamento = creditCard.closingDay
                val vencimento = creditCard.paymentDay
                val invoiceDate = getOpenInvoiceDueDateUseCase.adjustCalendar(fechamento, vencimento, calendar)
                val mes = invoiceDate[Calendar.MONTH]
                val ano = invoiceDate[Calendar.YEAR]

                // Cards for which isOpenInMonth holds for the invoice month are skipped.
                if (creditCard.isOpenInMonth(mes, ano)) continue

                var resolvedMonth = 0
                // This condition implies the one below, so this decrement is always applied. For
                // example, closing 25, due 5, fixed day 28 and today 10 give −2.
                if (fixedDay > currentDay && vencimento < fechamento && fixedDay > fechamento) resolvedMonth -= 1

                val monthDate = Calendar.getInstance()
                // Only the month and year of monthDate are used later, for the data field.
                monthDate.time = invoiceDate.time
                if (fixedDay > fechamento || vencimento < fechamento) {
                    resolvedMonth -= 1
                    monthDate.add(Calendar.MONTH, resolvedMonth)
                }

                // This prevents duplicates: one entry per card, invoice month/year and fixed
                // expense.
                if (!cardExpenseDAO.hasFixedExpenseInMonth(mes, ano, creditCard.id, fixedCardExpense.id)) {
                    val novaDespesa = Expense()
                    novaDespesa.descricao = fixedCardExpense.descricao
                    novaDespesa.valor = fixedCardExpense.valor
                    novaDespesa.tipoDespesa = fixedCardExpense.tipoDespesa
                    novaDespesa.cartaoCredito = fixedCardExpense.cartaoCredito
                    novaDespesa.subtipoDespesa = fixedCardExpense.subtipoDespesa
                    // The invoice entry is dated on the due day, while data keeps the fixed day in
                    // the shifted month.
                    novaDespesa.dia = vencimento
                    novaDespesa.ano = ano
                    novaDespesa.mes = mes
                    novaDespesa.data = DateUtils.createStartOfDay(fixedCardExpense.dia, monthDate[Calendar.MONTH], monthDate[Calendar.YEAR]).time
                    novaDespesa.idDespesaFixa = fixedCardExpense.id
                    cardExpenseDAO.insertBill(novaDespesa)
                    // The new row's id is read back as the last bill, which assumes no other
                    // insert happened in between.
                    novaDespesa.id = cardExpenseDAO.lastBill.id

                    val expense = br.com.lanvato.models.Expense()
                    expense.dataDaDespesa = DateUtils.createCalendarForDay(novaDespesa.dia, novaDespesa.mes, novaDespesa.ano).time
                    expense.descricao = novaDespesa.descricao
                    // A card whose accountId is not positive posts to account 9999.
                    expense.idCapital = if (creditCard.accountId > 0) creditCard.accountId else 9999
                    expense.pago = 1
                    expense.tipoDespesa = novaDespesa.tipoDespesa
                    expense.valor = novaDespesa.valor
                    expense.observacao = novaDespesa.observacao
                    expense.subtipoDespesa = novaDespesa.subtipoDespesa
                    // An id of 0 leaves the card link unset.
                    if (novaDespesa.id != 0) expense.idDespesaCartao = novaDespesa.id
                    expenseDAO.insert(expense)
                }
            }
        }
    }
}
