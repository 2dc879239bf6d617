package alerts

import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import dto.OutstandingTransactionDTO
import app.model.Expense
import app.model.Reminder
import app.ui3.today

class PaymentsAndAlertsPresenter
{

    private fun pelverenExpenses(expenses: List<CheckableExpense>) {
        for (despesaChecavel in expenses) {
            val expense = despesaChecavel.despesa
            expense.pago = 0
            expense.isSincronizado = 0
            // A non-zero id marks a stored row that is updated in place; id 0 is inserted as a new
            // row.
            if (expense.id != 0) {
                expenseDAO.update(expense)
            } else {
                expenseDAO.insert(expense)
                // Reminders are copied only for newly inserted expenses, each one taking its day
                // from the matching reminder.
                for (reminder in tagsDAO.getReminders(
                    expense.idDespesaFixa,
                    4
                )) {
                    val newReminder = Reminder()
                    newReminder.ano = 0
                    newReminder.mes = expenseDAO.getCurrentMonth()
                    newReminder.dia = reminder.dia
                    newReminder.data = today().time
                    tagsDAO.insert(newReminder)
                }
            }
        }
        // Runs once after the loop, even when the list is empty.
        onStop()
    }

    private fun pelverenIncomes(incomes: List<CheckableReceita>) {


        for (entradaChecavel in incomes) {
            val income = entradaChecavel.receita
            income.situacao = 0
            income.isSincronizado = 0
            if (income.id != 0) {
                incomeDAO.update(income)
            } else {
                incomeDAO.insert(income)
                for (reminder in tagsDAO.getReminders(
                    income.idReceitaFixa,
                    5
                )) {
                    val newReminder = Reminder()
                    newReminder.ano = 1
                    newReminder.mes = incomeDAO.getCurrentMonth()
                    newReminder.dia = reminder.dia
                    newReminder.data = today().time
                    tagsDAO.insert(newReminder)
                }
            }
        }
        onStop()
    }

    // Every item must be this subtype; any other item makes the cast throw ClassCastException, so
    // items must hold one kind only.
    private fun transferTransactions(): List<Transaction>
        = items.map { (it as OutstandingTransactionDTO.TransfersPending).form.transaction }


    private fun expenseTransactions() = items.map {
        (it as OutstandingTransactionDTO.Expense).expense
    }

    private fun incomeTransactions() = items.map {
        (it as OutstandingTransactionDTO.Income).income
    }

    private fun expenseReminderTransactions() = items.map {
        (it as OutstandingTransactionDTO.ExpenseReminder).expense
    }

    private fun incomeReminderTransactions() = items.map {
        (it as OutstandingTransactionDTO.IncomeReminder).income
    }

    private fun confirmationIds() = items.map {
        (it as OutstandingTransactionDTO.Confirmation).form.briraVio.id
    }

    private fun removeExpenseAlerts(expenses: List<CheckableExpense>) {
        for (despesaChecavel in expenses) {
            val despesa = despesaChecavel.despesa
            despesa.lembrete = 0L
            // The view is told only about updated rows, not inserted ones, and is skipped when
            // null.
            if (despesa.id != 0) {
                expenseDAO.update(despesa)
                view?.showCategory(despesa)
            } else {
                expenseDAO.insert(despesa)
            }
        }
        onStop()
    }

    private fun removeIncomeAlerts(incomes: List<CheckableReceita>) {
        for (entradaChecavel in incomes) {
            val receita = entradaChecavel.receita
            receita.lembrete = 0L
            if (receita.id != 0) {
                incomeDAO.update(receita)
                view?.showBalance(receita)
            } else {
                incomeDAO.insert(receita)
            }
        }
        onStop()
    }

    // The swapped arguments give highest value first; compareValues ranks null lowest, so null
    // values sort last.
    internal class DescendingValueComparator : Comparator<Expense>
    {
        override fun compare(o1: Expense, o2: Expense): Int
            = compareValues(o2.valor, o1.valor)
    }

    // Newest date first; expenses with a null date sort last.
    internal class DescendingExpenseDateComparator : Comparator<CheckableExpense>
    {
        override fun compare(o1: CheckableExpense, o2: CheckableExpense): Int
            = compareValues(o2.despesa.dataDaDespesa, o1.despesa.dataDaDespesa)
    }

}
