/*
 * Gathers one month's financial figures from several data sources for the given month and year.
 * Most values are computed properties that query their source on every read, so nothing is cached
 * and repeated reads repeat the queries. Investment figures arrive asynchronously through
 * callbacks instead of return values. The system locale drives the currency, the country and the
 * period format. percentage and situation are both derived from revenueValue and expensesValue.
 */
package br.com.lanvato.models

import android.content.Context
import android.content.res.Resources
import android.os.Build
import app.data.roundHalfUp
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.FixedExpenseDatabase
import app.database2.IncomeDao
import app.database2.InvoiceDao
import app.export.InvestmentRepository
import app.model.Transfer as ISummary
import app.model.ReportRow
import app.repository.BudgetDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.util2.FilterLabels
import br.com.lanvato.dto.analytics.Cartoes
import br.com.lanvato.dto.analytics.Categorias
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale

class MonthlySummary(val context: Context, val calendar: Calendar,val month: Int,val year: Int) {
    /**
     * The locale comes from the system configuration, not the app's. From API 24 the first entry
     * of the locale list is used; older versions read the single locale field.
     */
    private val locale: Locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales.get(0)
            else Resources.getSystem().configuration.locale
    /**
     * period uses this format: a four-digit year followed by a two-digit month.
     */
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyyMM", locale)
    private val receitaDAO: ReportDao = IncomeDao.getInstance(context)
    private val despesaDAO: MovementDao = ExpenseSqliteRepository.getInstance(context)
    private val despesaFixaDAO: BudgetDao = FixedExpenseDatabase.getInstance(context)
    private val cartaoCreditoDAO: AccountDataSource = CreditCardDatabase.getInstance(context)
    private val cardExpenseDAO: BillDataAccess = CardExpenseDao.getInstance(context)
    private val faturaDAO: SummaryDataSource = InvoiceDao.getInstance(context)
    private val capitalDAO: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val investmentService = InvestmentRepository(context)
    private val situacaoEfetuadas = FilterLabels.confirmedLabel
    private val AUTOMATIC = 1
    /**
     * Passed as the last argument of every Cartoes that cartoes builds.
     */
    private var MANUAL = 0

    /**
     * Adds one entry per active card whose pending spend for the month is above zero, so cards at
     * zero or below are left out. The fee is taken from that card's invoice for the month, or is
     * zero when there is no invoice or its fee is null. Money values are scaled to two decimals
     * with HALF_EVEN.
     */
    val cartoes: List<Cartoes>
        get() {
            val cartoesDB = cartaoCreditoDAO.getActive()
            val resultList = ArrayList<Cartoes>()
            for (cCard in cartoesDB) {
                val valor: BigDecimal = cardExpenseDAO.sumPending(cCard, this.month, this.year)
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    val gasto = valor.setScale(2, RoundingMode.HALF_EVEN)
                    val nome = cCard.nome
                    val diaFechamento = cCard.diaFechamento
                    val limite = cCard.limite.setScale(2, RoundingMode.HALF_EVEN)
                    val i = this.MANUAL
                    val fatura: ISummary? = faturaDAO.findByDate(cCard.id, this.month, this.year)
                    // The null-safe check smart-casts fatura, so fatura.taxa can be read directly
                    // inside this branch.
                    if (fatura?.taxa != null) {
                        val taxa = fatura.taxa.setScale(2, RoundingMode.HALF_EVEN)
                        resultList.add(Cartoes(nome, diaFechamento, gasto, limite, taxa, i))
                    } else {
                        val semTaxa = BigDecimal.ZERO
                        resultList.add(Cartoes(nome, diaFechamento, gasto, limite, semTaxa, i))
                    }
                }
            }
            return resultList.toList()
        }

    /**
     * Expense rows come first, then income rows, both confirmed and across all tags. A null name
     * becomes an empty string. If building a Categorias throws, the stack trace is printed and
     * only that row is dropped.
     */
    val categories: List<Categorias>
        get() {
            val dbExpenses = despesaDAO.findReportRowsFlags(this.month, this.year, FilterLabels.confirmedLabel, FilterLabels.allLabel, false, false)
            val dbIncomes = receitaDAO.findReportRowsByFlags(this.month, this.year, FilterLabels.confirmedLabel, FilterLabels.allLabel, false)
            val categories = ArrayList<Categorias>()
            for (row in dbExpenses) {
                val category = row.name ?: ""
                val valor = row.value.setScale(2, RoundingMode.HALF_EVEN)
                val tipo = row.position
                try {
                    categories.add(Categorias(category, valor, tipo))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            for (row in dbIncomes) {
                val category = row.name ?: ""
                val valor = row.value.setScale(2, RoundingMode.HALF_EVEN)
                val tipo = row.position
                try {
                    categories.add(Categorias(category, valor, tipo))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return categories.toList()
        }

    /**
     * Currency.getInstance throws IllegalArgumentException when the locale's country has no ISO
     * 4217 currency.
     */
    val currency: String
        get() {return  Currency.getInstance(locale).currencyCode}

    /**
     * Returns the report rows' values in the order the query gives them, without rounding. The
     * positions in this list are the indices that weekdayWithMoreExpenses returns.
     */
    val expenseValueByWeekday: List<BigDecimal>
        get() {
            val list: List<ReportRow> = despesaDAO.findReportRowsFiltered(
                this.month, this.year, situacaoEfetuadas, FilterLabels.allLabel, FilterLabels.allLabel, false)
            val result = ArrayList<BigDecimal>()
            for (expense in list) {
                val value = expense.value
                result.add(value)
            }
            return result
        }

    /**
     * Runs the same query as expensesValue, so the count and the sum cover the same rows.
     */
    val expensesAmount: Int
        get() {
            return despesaDAO.findByMonthAndTag(this.month, this.year, FilterLabels.confirmedLabel, FilterLabels.allLabel, FilterLabels.allLabel).size
        }
    /**
     * An empty month gives 0.00. Otherwise, for example, 10.005 and 5 sum to 15.005, which
     * HALF_EVEN rounds to 15.00.
     */
    val expensesValue: BigDecimal
        get() {
            val list = despesaDAO.findByMonthAndTag(this.month, this.year, FilterLabels.confirmedLabel, FilterLabels.allLabel, FilterLabels.allLabel)
            var realValue = BigDecimal.ZERO
            for(movement in list){
                realValue = realValue.add(movement.valor)
            }
            realValue = realValue.setScale(2, RoundingMode.HALF_EVEN)
            return realValue
        }

    /**
     * Identical to the query in fixedExpensesValue, with the fixed flag set to true.
     */
    val fixedExpensesAmount: Int
        get() {
            return despesaDAO.findReportRowsByFlags(this.month, this.year, situacaoEfetuadas, FilterLabels.allLabel, true, false).size
        }

    /**
     * Unlike expensesValue, this sum is returned at its raw scale, without rounding.
     */
    val fixedExpensesValue: BigDecimal
        get() {
            val fixedExpenses = despesaDAO.findReportRowsByFlags(this.month, this.year,situacaoEfetuadas,FilterLabels.allLabel, true, false)
            var result = BigDecimal.ZERO
            for (exp in fixedExpenses) {
                result = result.add(exp.valor)
            }
            return result
        }

    /**
     * Each value is a double passed to the BigDecimal(double) constructor, which keeps the exact
     * binary expansion: 0.1 becomes 0.1000000000000000055…. The final scaling to two decimals
     * turns that into 0.10.
     */
    fun getInvestmetsSum(complete: (value : BigDecimal) -> Unit) {
        var result = BigDecimal.ZERO
        this.investmentService.list() { investments ->
            for (i in investments) {
                result = result.add(BigDecimal(i.value))
            }
            complete(result.setScale(2, RoundingMode.HALF_EVEN))
        }
    }

    /**
     * Equal revenue and expense give 1. Expense zero with positive revenue gives 999, and revenue
     * zero with positive expense gives -999. Otherwise revenue is divided by the balance at
     * revenue's scale: revenue 100.00 and expense 50.00 give 100.00 / 50.00 = 2.00, and expense
     * 150.00 gives -2.00.
     */
    val percentage: BigDecimal
        get() {

            val receita = this.revenueValue
            val despesa = this.expensesValue
            val balanco = receita.subtract(despesa)
            val resultado: BigDecimal = if (receita == despesa) {
                BigDecimal.ONE
            } else if (despesa.compareTo(BigDecimal.ZERO) == 0 && receita.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal(999)
            } else if (receita.compareTo(BigDecimal.ZERO) == 0 && despesa.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal(-999)
            } else {
                receita.divide(balanco, RoundingMode.HALF_EVEN)
            }

            return resultado
        }

    /**
     * Gives each row's share of the total as a double: values 30 and 10 give 0.75 and 0.25. An
     * empty list gives an empty result, and a month with no expenses 0 for each row (0/0 is NaN,
     * which the upload's JSON refuses).
     */
    val percentageExpenseByWeekday: List<Double>
        get() {
        val expensesByWeekday = this.expenseValueByWeekday
        var expenseTotalValue = BigDecimal.ZERO
        for (expenseValue in expensesByWeekday) {
            expenseTotalValue = expenseTotalValue.add(expenseValue)
        }
        val percentageList = ArrayList<Double>()
        for (expenseValue in expensesByWeekday) {
            val expenseValueDouble = expenseValue.toDouble()
            val expenseTotalValueDouble = expenseTotalValue.toDouble()
            val percentage = if (expenseTotalValueDouble == 0.0) 0.0 else expenseValueDouble / expenseTotalValueDouble
            percentageList.add(percentage)
        }
        return percentageList
    }

    /**
     * Counts confirmed revenue rows across all tags.
     */
    val revenueAmount: Int
        get() {
            return receitaDAO.findByMonthAndTag(this.month, this.year, FilterLabels.confirmedLabel, FilterLabels.allLabel).size
        }

    /**
     * Only capital rows whose tipo is 3 contribute, and from each only its saldoInicial. With no
     * such rows the result is 0.00.
     */
    val savingsAccountSum: BigDecimal
        get() {
            var sum = BigDecimal.ZERO
            for (c in this.capitalDAO.getRange(this.month, this.year)) {
                if (c.tipo == 3) {
                    sum = sum.add(c.saldoInicial)
                }
            }
            return sum.setScale(2, RoundingMode.HALF_EVEN)
        }

    /**
     * Each read queries revenue and expense again. Revenue 80 with expense 100 gives "deficit",
     * revenue 100 with expense 80 gives "superavit".
     */
    val situation: String
        get() {
            val revenue = this.revenueValue
            val expense = this.expensesValue
            return if (revenue == expense) {
                "neutro"
            } else {
                if (expense.compareTo(revenue) > 0) "deficit" else "superavit"
            }
        }

    /**
     * Returns -1 for an empty month. A tie resolves to the first position, because indexOf stops
     * at the first match: [10, 30, 30] gives 1.
     */
    val weekdayWithMoreExpenses: Int
        get() {
        val expensesByWeekday = this.expenseValueByWeekday
        if (expensesByWeekday.isEmpty()) return -1
        val maxValue = expensesByWeekday.max()
        return expensesByWeekday.indexOf(maxValue)
    }

    /**
     * The amount counts every investment, including those with no category. A null category is
     * skipped, so it never makes the result "Misto": A, null, A gives A. The portfolio's lookups
     * keep listening and answer again at every later change (a new investment): only the first
     * answer completes, so the month's summary is sent once.
     */
    fun getInvestmentInfo(complete: (type: String, value: BigDecimal, amount: Int) -> Unit) {
        var answered = false
        this.investmentService.loadPortfolio { portfolio ->
            if (answered) return@loadPortfolio
            answered = true
            var categoryList = ArrayList<String>()
            val investments = portfolio.investments
            var amount = investments.size
            var value = BigDecimal.ZERO
            for (investment in investments) {
                value = value.add(BigDecimal.valueOf(investment!!.value))
            }
            for (investment in investments) {
                val category = investment.investmentCategory
                if (category != null) {
                    categoryList.add(category.name)
                }
            }
            // "Misto" when neighbouring categories differ, otherwise the single category
            var type = "Vazio"
            var i = 0
            for (current in categoryList) {
                if (i > 0) {
                    if (current != categoryList[i - 1]) {
                        type = "Misto"
                    }
                }
                i++
            }
            // When no neighbours differ, every category is the same, so the last one names them
            // all. If the list is empty, including when every investment had no category, the type
            // stays "Vazio".
            if (type != "Misto" && !categoryList.isEmpty()) {
                type = categoryList.last()
            }
            complete(type,value,amount)
        }
    }

    /**
     * Uses the same one-answer guard as getInvestmentInfo. An empty portfolio gives "Vazio". The
     * first pair of differing neighbours stops the loop with "Misto", so A, null, B gives "Misto"
     * because the null is skipped. If every category is null, the result is also "Vazio".
     */
    fun getInvestmentType(complete: (type: String) -> Unit) {
        var answered = false
        this.investmentService.loadPortfolio { portfolio ->
            if (answered) return@loadPortfolio
            answered = true
            val categoryList = ArrayList<String>()
            val investments = portfolio.investments
            if( investments.isEmpty()) {
                complete("Vazio")
                return@loadPortfolio
            }
            for (investment in investments) {
                val category = investment.investmentCategory
                if (category != null) {
                    categoryList.add(category.name)
                }
            }
            var i = 0
            for (current in categoryList) {
                if (i > 0) {
                    if (current != categoryList[i - 1]) {
                        complete("Misto")
                        return@loadPortfolio
                    }
                }
                i++
            }
            if( categoryList.isNotEmpty()) {
                complete(categoryList[0])
            } else {
                complete("Vazio")
            }
        }
    }
    /**
     * Completes with the size of each list that the repository hands back.
     */
    fun getInvestmentsAmount(complete: (amount: Int) -> Unit) {
        this.investmentService.list() { content ->
            complete(content.size)
        }
    }


    val country: String
        get() {
            val country = locale.country
            return country
        }

    /**
     * Counting of confirmed expenses is delegated to the data source, and its result is returned
     * unchanged.
     */
    val debtsExpensesAmount: Int
        get() {
            return despesaDAO.countByMonthAndTag(this.month, this.year, situacaoEfetuadas)
        }

    /**
     * The data source's sum is returned at its own scale, not rescaled here.
     */
    val debtsExpensesSum: BigDecimal
        get() {
            return despesaDAO.sumByMonthAndTag(this.month, this.year, situacaoEfetuadas)
        }

    /**
     * Build.MODEL is the end-user-visible model name of the device.
     */
    val device: String
        get() {
            return Build.MODEL
        }

    val period: String
        get() {
            // Formats the calendar's current time, not the month and year fields, so the two can
            // differ if the calendar was set to another month.
            val period = dateFormatter.format(calendar.time)

            return period
        }

    val plataform: String
        get() {
            return "Android"
        }

    /**
     * The second argument is passed as false. The total goes through roundHalfUp, whereas
     * expensesValue rounds with HALF_EVEN at two decimals.
     */
    val revenueValue: BigDecimal
        get() {
            val value = receitaDAO.sumByMonthAndState(this.month, this.year, false)
            return value.roundHalfUp()
        }
}
