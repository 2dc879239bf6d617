/*
 * Applies a value, date and account to an expense or income and writes the result through its
 * DAOs. When the item is re-dated into another month, it also writes reminder rows and extra
 * copies. execute moves to Dispatchers.IO and picks the path by subtype. Each path changes the
 * model object it was given and reuses that object for every write, so each insert stores the
 * fields as set at that point. Only pago or situacao values 1 and 3 lead to a write. Any other
 * value changes only idWeb and the date on the object.
 */
package effectuate

import app.data.dao.RecurrenceDataSource
import app.model.Account
import app.model.Reminder
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils.createStartOfDay
import app.util2.DateUtils.maxDayOfMonth
import app.extensions.startOfDay
import app.ui3.startOfDay
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EffectuateTransactionUseCase(
    private val expenseDAO: MovementDao,
    private val expenseFixDAO: BudgetDao,
    private val incomeDAO: ReportDao,
    private val incomeFixDAO: BudgetItemDao,
    private val tagsDAO : RecurrenceDataSource
) {


    private fun effectuateExpense(expense: Expense, value :BigDecimal, date:Calendar, account: Account) {
        // idWeb is looked up only for a stored item, id greater than 0, that has no web id yet. It
        // is set before any write, so every row written below carries it.
        if (expense.id > 0 && expense.idWeb == 0) {
            expense.idWeb = expenseDAO.getWebIdById(expense.id)
        }
        val current = expense.dataDaDespesa.startOfDay()

        val month = current.month
        val year = current.year


        val day1 = date.dayNumber
        val month1 = date.month
        val year1 = date.year

        // The new date keeps only the day, month and year of the chosen calendar, at start of day.
        expense.dataDaDespesa = createStartOfDay(day1, month1, year1).time

        // With pago 1, the fields are updated on the object and the object is then passed to
        // remove. No insert follows.
        if (expense.pago == 1) {
            expense.pago = 0
            expense.valor = value
            expense.idCapital = account.id
            expense.sincronizado = 0
            expenseDAO.remove(expense)
        } else if( expense.pago == 3 ){
            expense.pago = 0
            expense.valor = value
            expense.idCapital = account.id
            expense.sincronizado = 0
            // A new uniqueId is generated before every insert call, so each call carries a
            // different id.
            expense.uniqueId = UUID.randomUUID().toString()
            expenseDAO.insert(expense)



            // Each entry returned by findByTransaction yields a new Reminder with the same dia. mes takes
            // countAll at that moment.
            val reminders = tagsDAO.findByTransaction(expense.idDespesaFixa, 4)
            reminders.forEach {
                val reminder = Reminder()
                reminder.ano = 0
                reminder.mes = expenseDAO.countAll()
                reminder.dia = it.dia
                reminder.data = Date()
                tagsDAO.addItem(reminder)
            }



            // When the chosen date falls in a different month or year from the original, insert
            // also gets a copy dated day 1 of the original month with ativo 1. If the chosen month
            // then holds exactly one entry for this idDespesaFixa, another copy goes there on the
            // fixed due day with ativo 0 and pago 1.
            if (month != month1 || year != year1) {
                // For example, an item from month 3 effectuated in month 5 gets this copy dated
                // day 1 of month 3.
                expense.dataDaDespesa = createStartOfDay(1, month, year).time
                expense.ativo = 1
                expense.uniqueId = UUID.randomUUID().toString()
                expenseDAO.insert(expense)

                val inRange = expenseDAO.countInRange(expense.idDespesaFixa, month1, year1)
                if (inRange == 1) {
                    val expenseFix = expenseFixDAO.findByIdOrNull(expense.idDespesaFixa)
                    // The fixed due day is clamped to maxDayOfMonth(month1, year1). If that
                    // returns 30 and dia is 31, day 30 is used; a dia of 15 stays 15.
                    val dueDate = expenseFix.dia
                    val maxDay = maxDayOfMonth(month1, year1)
                    // This local value shadows the parameter. expense.valor was already set from
                    // the parameter above, so this value affects only the date.
                    val value = if (dueDate > maxDay) {
                        maxDay
                    } else {
                        dueDate
                    }


                    expense.dataDaDespesa = createStartOfDay(value, month1, year1).time

                    expense.ativo = 0
                    expense.pago = 1
                    expense.uniqueId = UUID.randomUUID().toString()
                    expenseDAO.insert(expense)


                }


            }


        }
    }




    /**
     * Same steps as effectuateExpense, with situacao in place of pago, findByTransaction kind 5 and
     * reminder.ano 1.
     */
    private fun effectuateIncome(income: Receita, value: BigDecimal, date: Calendar, account: Account) {
        if (income.id > 0 && income.idWeb == 0) {
            income.idWeb = incomeDAO.getWebIdById(income.id)
        }
        val current = income.dataReceita.startOfDay()
        val month = current.month
        val year = current.year


        val day = date.dayNumber
        val month1 = date.month
        val year1 = date.year
        income.dataReceita = createStartOfDay(day, month1, year1).time

        // With situacao 1, the income path calls update with the changed object, where the expense
        // path calls remove.
        if (income.situacao == 1) {
            income.situacao = 0
            income.valor = value
            income.idCapital = account.id
            income.sincronizado = 0
            incomeDAO.update(income)
        } else if(income.situacao == 3 ) {
            income.situacao = 0
            income.valor = value
            income.idCapital = account.id
            income.sincronizado = 0
            income.uniqueId = UUID.randomUUID().toString()
            incomeDAO.insert(income)



            val reminders = tagsDAO.findByTransaction(income.idReceitaFixa, 5)
            reminders.forEach {
                val reminder = Reminder()
                reminder.ano = 1
                reminder.mes = incomeDAO.countAll()
                reminder.dia = it.dia
                reminder.data = Date()
                tagsDAO.addItem(reminder)
            }



            if (month != month1 || year != year1) {
                income.dataReceita = createStartOfDay(1, month, year).time
                income.ativo = 1
                income.uniqueId = UUID.randomUUID().toString()
                incomeDAO.insert(income)

                // As on the expense path, the second copy is written only when the chosen month
                // holds exactly one entry for idReceitaFixa.
                val inRange = incomeDAO.countInRange(income.idReceitaFixa, month1, year1)
                if (inRange == 1) {
                    val incomeFix = incomeFixDAO.findByIdOrNull(income.idReceitaFixa)
                    val dueDate = incomeFix.dia
                    val maxDay = maxDayOfMonth(month1, year1)
                    val value = if (dueDate > maxDay) {
                        maxDay
                    } else {
                        dueDate
                    }


                    income.dataReceita = createStartOfDay(value, month1, year1).time

                    income.ativo = 0
                    income.situacao = 1
                    income.uniqueId = UUID.randomUUID().toString()
                    incomeDAO.insert(income)


                }


            }


        }

    }


    /**
     * A Transaction that is neither Income nor Expense does nothing and returns normally.
     * Exceptions from the DAOs propagate to the caller.
     */
    suspend fun execute(transaction: Transaction, value: BigDecimal, date: Calendar, account: Account) {
        withContext(Dispatchers.IO) {
            if (transaction is Transaction.Income) {
                effectuateIncome(transaction.income, value, date, account)

            } else if (transaction is Transaction.Expense) {
                effectuateExpense(transaction.expense, value, date, account)
            }

        }
    }


}
