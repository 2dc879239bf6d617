/*
 * Records an invoice adjustment on a card inside the IO dispatcher. It first makes sure an
 * adjustment category exists, then inserts a card bill for the given value on the caller's day. It
 * reads that bill back through lastBill and mirrors it as a paid movement linked by the bill's id.
 * Categories, bills and movements each go through their own DAO.
 */
package creditcard.domain

import android.content.Context
import app.data.dao.BillDataAccess
import app.domain2.CategoryType
import app.model.Category
import app.model.Expense
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.util2.DateUtils
import br.com.galdator.controller.R
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdjustInvoiceUseCase(
    private val context: Context,
    private val despesaDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val categoryDAO: AccountBalanceDao,
) {

    private val adjustmentDescription = context.getString(R.string.reajuste_fatura)

    suspend fun execute(
        creditCard: Wallet,
        value: BigDecimal,
        calendar: Calendar,
    ) {
        withContext(Dispatchers.IO) {
            var category: Category = categoryDAO.findOne(CategoryType.REAJUSTE_FATURA)
            // A category with a null nome counts as not found. A new one is built and added, and
            // its id is then taken from categoryDAO.findDefault() instead of from the built
            // object.
            if (category.nome == null) {
                category = CategoryType.REAJUSTE_FATURA.createCategory(context)
                categoryDAO.add(category)
                category.id = categoryDAO.findDefault().id
            }

            // Only data uses the current moment; dia, mes and ano come from the caller's calendar,
            // and mes is the zero-based Calendar.MONTH value (January is 0).
            val dataDaDespesaCC = Calendar.getInstance()
            val creditCardExpense = Expense().apply {
                dia = calendar.get(Calendar.DAY_OF_MONTH)
                mes = calendar.get(Calendar.MONTH)
                ano = calendar.get(Calendar.YEAR)
                data = dataDaDespesaCC.time
                valor = value
                descricao = adjustmentDescription
                tipoDespesa = category
                cartaoCredito = creditCard
            }
            cardExpenseDAO.insertBill(creditCardExpense)
            // The bill is read back after insertBill so that the movement copies the stored values
            // and gets the bill's id for idDespesaCartao.
            val expenseToAdd = cardExpenseDAO.lastBill
            val despesaWeb = br.com.lanvato.models.Expense().apply {
                descricao = expenseToAdd.descricao
                dataDaDespesa = DateUtils.createCalendarForDay(
                    expenseToAdd.dia,
                    expenseToAdd.mes,
                    expenseToAdd.ano
                ).time
                // A card whose idCapital is zero or negative falls back to 9999, e.g. idCapital 0
                // gives 9999 and idCapital 7 stays 7.
                idCapital = if (creditCard.idCapital > 0) creditCard.idCapital else 9999
                idDespesaCartao = expenseToAdd.id
                // The mirrored movement is created with pago = 1.
                pago = 1
                tipoDespesa = expenseToAdd.tipoDespesa
                subtipoDespesa = expenseToAdd.subtipoDespesa
                valor = expenseToAdd.valor
                observacao = expenseToAdd.observacao
            }
            despesaDAO.insert(despesaWeb)
        }
    }
}
