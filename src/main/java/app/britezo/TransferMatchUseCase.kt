package app.britezo

import app.account.state.AccountViewItem
import app.repository2.ExpenseSearch
import app.repository2.ListingSearch
import app.result.Result
import finance.model.ExpenseModel
import finance.model.IncomeModel
import ui.transfer.TransferMatchItem
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Use case responsible for fetching transfer match candidates.
 *
 * This class queries the expenses or incomes that might correspond to a given transfer
 * value and account. It delegates the search to the injected repositories
 * ([expenseRepository] and [incomeRepository]) and wraps the result in an [AccountViewItem].
 *
 * @property expenseRepository Repository responsible for searching expense records.
 * @property incomeRepository Repository responsible for searching income records.
 * @property accountUseCase Use case that loads the account data.
 */
class TransferMatchUseCase(
    private val expenseRepository: ExpenseSearch,
    private val incomeRepository: ListingSearch,
    private val accountUseCase: GetAccountUseCase
){

    /**
     * -1 means no icon or color was set; the default drawable and color are used instead.
     */
    private fun ExpenseModel.toExpenseModel() = TransferMatchItem(
        id = expenseId,
        title = description,
        subtitle = category,
        date = date,
        value = value,
        valueColor = br.com.galdator.controller.R.color.color_primary_expense,
        icon = if (icon != -1) icon else br.com.galdator.controller.R.drawable.icon_1,
        color = if (color != -1) color else br.com.galdator.controller.R.color.color1
    )

    private fun IncomeModel.toIncomeModel() = TransferMatchItem(
        id = incomeId,
        title = description,
        subtitle = category,
        date = date,
        value = value,
        valueColor = br.com.galdator.controller.R.color.color_primary_income,
        icon = if (icon != -1) icon else br.com.galdator.controller.R.drawable.icon_1,
        color = if (color != -1) color else br.com.galdator.controller.R.color.color1
    )

    /**
     * Runs on Dispatchers.IO; isIncome selects incomes over expenses. Only Success is built here;
     * exceptions from the lookups propagate.
     */
    suspend operator fun invoke(isIncome: Boolean,
                                value: BigDecimal,
                                accountId: Int): Result<AccountViewItem> = withContext(Dispatchers.IO) {
        // Loaded once before branching, so both branches fill the same account fields.
        val account = accountUseCase.getAccount(accountId)
        if (!isIncome) {
            val localExpenses = expenseRepository.findExpenses(value, accountId)
            // toSet drops entries equal in every field, then distinctBy keeps only the first entry
            // per id, in repository order.
            val transfers = localExpenses.map { expense -> expense.toExpenseModel() }
                .toSet()
                .distinctBy { it.id }
            // A missing account still yields Success, with id 0, empty name and logo, and color 0.
            Result.Success(
                AccountViewItem(
                    accountId = account?.accountId?:0,
                    accountName = account?.name?:"",
                    accountLogo = account?.logo?:"",
                    accountColor = account?.color?:0,
                    transfers = transfers
                )
            )
        } else {
            val localIncomes = incomeRepository.searchReports(value, accountId)
            // Same deduplication as the expense branch: one entry per id.
            val transfers = localIncomes.map { income -> income.toIncomeModel() }
                .toSet()
                .distinctBy { it.id }
            Result.Success(
                AccountViewItem(
                    accountId = account?.accountId?:0,
                    accountName = account?.name?:"",
                    accountLogo = account?.logo?:"",
                    accountColor = account?.color?:0,
                    transfers = transfers
                )
            )
        }
    }
}
