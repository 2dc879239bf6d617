package app.transactions

import accounttype.getAccountTypeIcon
import app.britezo.ConvertTransfersPendingUseCase
import app.core.coroutines.CoroutineScopes
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.TransactionDataAccess
import app.model.Tag
import app.transactions.TransactionBase.AccountTransaction
import app.transactions.TransactionBase.BankTransaction
import app.transactions.TransactionBase.CardTransaction
import app.transactions.TransactionBase.TransferTransaction
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO
import kotlinx.coroutines.launch

class TransferConvertPresenter(
    private val startIndex: Int = 0,
    private val transferConverts: MutableList<TransactionBase>,
    private val convertUseCase: ConvertTransfersPendingUseCase,
    private val accountDao: TransactionDataAccess,
    private val etiquetaTransacaoDao: RecurrenceDataSource,
    private val etiquetaDao: CardDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : TransactionPresenter() {

    private var currentItem: TransactionBase? = null

    private fun loadTags(
        id: Int,
        type: Int,
    ) = etiquetaTransacaoDao.getByRange(
        id,
        type
    ).mapNotNull { etiquetaDao.findById(it.dia) }

    private fun convertTransaction(transaction: Transaction): TransactionBase? {

        // Subtypes other than Income and Expense give null and are dropped by the caller's
        // mapNotNull.
        return when (transaction) {
            is Transaction.Income -> createIncomeConvert(transaction)
            is Transaction.Expense -> createExpenseConvert(transaction)
            else -> null
        }
    }

    private fun createIncomeConvert(income: Transaction.Income): TransactionBase {
        val tags = loadTags(income.income.id, 1)

        return with(income.income) {
            TransactionBase.TransferTransaction(
                id = id,
                value = valor,
                date = dataReceita,
                account = accountDao.getByIndex(idCapital),
                description = descricao,
                notes = observacao,
                tags = tags
            )
        }
    }

    private fun createExpenseConvert(expense: Transaction.Expense): TransactionBase {
        val tags = loadTags(expense.expense.id, 0)

        return with(expense.expense) {
            TransactionBase.AccountTransaction(
                id = id,
                value = valor,
                date = dataDaDespesa,
                account = accountDao.getByIndex(idCapital),
                description = descricao,
                notes = observacao,
                tags = tags
            )
        }
    }


    private fun notifyMarkedItems() {
        transferConverts.forEach { item ->
            when {
                item is TransactionBase.CardTransaction && item.isPaid -> view?.showNoConnection()

                item is TransactionBase.BankTransaction && item.isPaid -> view?.hideLoading()
            }
        }
    }

    private fun bindItem(item: TransactionBase, finished: Boolean) {
        val account = item.account
        val name = account.nome
        val logoAccount = account.urlLogo
        // Accounts without a category type get icon 0.
        val type = account.categoryType?.let { it.getAccountTypeIcon() } ?: 0
        // indexOf compares with equals, so this is a 1-based position, and 0 when the item is not
        // in the list.
        val current = transferConverts.indexOf(item) + 1
        val total = transferConverts.size
        view?.showTagsUpdated(item, item.tags)
        view?.showRecurrence(item, name, logoAccount, type, current, total)
        view?.showError(item.description.orEmpty())
        when (item) {
            is TransactionBase.CardTransaction -> {
                view?.showCardTransactions(item, transferConverts, finished)
            }

            is TransactionBase.BankTransaction -> {
                view?.showBankTransactions(item, transferConverts, finished)
            }

            is TransactionBase.AccountTransaction -> {
                view?.showAccountTransactions(item, transferConverts, finished)
            }

            is TransactionBase.TransferTransaction -> {
                view?.showTransferTransactions(item, transferConverts, finished)
            }
        }
    }

    override fun loadData() {
        currentItem?.let { item ->

            val categoryDto = when (item) {
                is TransactionBase.BankTransaction -> item.bankAccount?.let { CategoryEnableDTO.Income(it) }
                is TransactionBase.CardTransaction -> item.card?.let { CategoryEnableDTO.Expense(it) }
                else -> null
            }

            view?.showCategory(item, categoryDto)

        }
    }

    override fun updateCategory(
        transferConvert: TransactionBase,
        category: CategoryEnableDTO,
    ) {
        // Only card and bank items store the category, but the view is updated for every type.
        when (transferConvert) {
            is CardTransaction -> {
                transferConvert.card = category.tipoDespesa
            }

            is BankTransaction -> {
                transferConvert.bankAccount = category.tipoReceita
            }

            else -> {}
        }
        view?.showCategoryEnable(category)
    }

    override fun updateDescription(notes: String) {
        val current: TransactionBase = currentItem ?: return
        // The description is stored and the flow advances only when hasNamedSource() holds;
        // otherwise the error text depends on the item's type.
        if (current.hasNamedSource()) {
            val index = transferConverts.indexOf(current)
            if (index != -1) {
                transferConverts[index].apply { description = notes }
            }
            when {
                // Every item but the last advances to the next one; saving the last item submits
                // the whole list for conversion.
                index < transferConverts.lastIndex -> {
                    currentItem = transferConverts.getOrNull(index + 1)?.also { bindItem(it, true) }
                }

                else -> {
                    convertTransfers()
                    return
                }
            }
        } else {
            val res = when (current) {
                is AccountTransaction, is TransferTransaction -> R.string.conta_not_found
                is BankTransaction, is CardTransaction -> R.string.categoria_nao_encontrada
            }
            view?.showErrorCode(res)
            return
        }
    }

    override fun setLoading(loading: Boolean) {
        val current = currentItem ?: return
        when (current) {
            is CardTransaction -> {

                // isPaid is reused here as a loading marker for card and bank items and is read
                // later by notifyMarkedItems.
                current.isPaid = loading
            }

            is BankTransaction -> {
                current.isPaid = loading
            }

            else -> {}

        }
    }

    /**
     * Unlike updateTagList, this stores the tags without refreshing the view.
     */
    override fun updateTags(transferConvert: TransactionBase, tags: List<Tag>) {
        val index = transferConverts.indexOf(transferConvert)
        if (index != -1) {
            transferConverts[index].tags = tags
        }
    }

    override fun reload() {
        currentItem?.let { transaction ->
            view?.showTags(transaction, transaction.tags.toTypedArray())
        }

    }

    override fun updateTagList(transferConvert: TransactionBase, tags: List<Tag>) {
        val index = transferConverts.indexOf(transferConvert)
        if (index != -1) {
            transferConverts[index].tags = tags
            view?.showTagsUpdated(transferConvert, tags)
        }

    }

    override fun save() {
        val current = currentItem ?: return
        val currentRef = transferConverts.indexOf(current)

        if (current is TransactionBase.TransferTransaction) {
            val it = current.convert()
            currentItem = it
            // The converted item replaces the old one at the same index, keeping its position and
            // the progress count.
            transferConverts[currentRef] = it
            bindItem(it, true)
        }

        // Both checks test the original item, so an item converted by the first block is not
        // converted again by the second.
        if (current is TransactionBase.AccountTransaction) {
            val it = current.convert()
            currentItem = it
            transferConverts[currentRef] = it
            bindItem(it, true)
        }
    }

    override fun updateAccountById(
        installments: Int,
        accountDTO: AccountDTO,
    ) {
        val current = currentItem ?: return

        if (current is TransactionBase.AccountTransaction) {
            current.installments = installments
            bindItem(current, false)
        }
        if (current is TransactionBase.TransferTransaction) {
            current.installments = installments
            bindItem(current, false)
        }

        // Called for every item type, although moveAccount acts only on transfer and account
        // items.
        moveAccount(current, accountDTO)
    }

    override fun cancel() {
        val current = currentItem ?: return
        val currentIndex = transferConverts.indexOf(current)

        if (current is AccountTransaction) {
            bindItem(current, true)
        }
        if (current is TransferTransaction) {
            bindItem(current, true)
        }
        // Card and bank items are converted back and swapped into the list; account and transfer
        // items are only re-bound.
        if (current is CardTransaction) {
            val transaction = current.convert()
            currentItem = transaction
            transferConverts[currentIndex] = transaction
            bindItem(transaction, true)
        }
        if (current is BankTransaction) {
            val transaction = current.convert()
            currentItem = transaction
            transferConverts[currentIndex] = transaction
            bindItem(transaction, true)
        }
    }

    override fun onTransactionsLoaded(transactions: List<Transaction>?) {
        launch(contextProvider.job) {
            val data =
                if (transferConverts.isEmpty()) {
                    val transactions = transactions.orEmpty()
                    val items = transactions.mapNotNull { transaction ->
                        convertTransaction(transaction)
                    }
                    transferConverts.addAll(items)
                    items
                } else {
                    transferConverts
                }

            // A startIndex past the end falls back to the first item; an empty list leaves
            // currentItem null and closes the view.
            currentItem = data.getOrNull(startIndex) ?: data.firstOrNull()

            if (currentItem == null) {
                view?.close()
                return@launch
            }
            view?.showEmpty()

            currentItem?.let { item ->
                bindItem(item, false)
            }

        }
    }

    override fun start() {
        val current = currentItem ?: return
        if (current is TransactionBase.AccountTransaction) {
            view?.showTransactionAccount(current, current.account2)
        }
    }

    override fun stop() {
        val current = currentItem ?: return
        if (current is TransactionBase.TransferTransaction) {
            view?.showTransactionAccount(current, current.destination)
        }
    }

    override fun moveAccount(
        transferConvert: TransactionBase,
        account: AccountDTO,
    ) {
        if (transferConvert is TransactionBase.TransferTransaction) {
            transferConvert.destination = account.account
            // A missing destination counts as not integrated; the flag is true only when both the
            // destination and the source account are integrated.
            val integrated = transferConvert.destination?.isIntegrated() ?: false &&
                    transferConvert.account.isIntegrated()
            view?.updateAccountOrigin(account, integrated)
        }
        if (transferConvert is TransactionBase.AccountTransaction) {
            transferConvert.setAccount(account.account)
            // A missing second account counts as not integrated, so the flag needs both accounts
            // to be integrated.
            val integrated = transferConvert.account.isIntegrated() &&
                    transferConvert.account2?.isIntegrated() ?: false
            view?.updateAccountDestiny(account, integrated)
        }
    }

    override fun destroy() {
        val current = currentItem ?: return
        val index = transferConverts.indexOf(current)

        // On the first item, or when the item is not in the list, this shows loading instead of
        // stepping back.
        if (index <= 0) {
            view?.showLoading()
            return
        }
        currentItem = transferConverts.getOrNull(index - 1)?.also { bindItem(it, true) }
    }

    override fun updateCategoryStatus(
        transferConvert: TransactionBase,
        category: CategoryEnableDTO?,
        enabled: Boolean,
    ) {
        view?.showCategoryStatus(transferConvert, category, enabled)
    }

    /**
     * The view goes back before the conversion runs, and close() is reached only on success; a
     * failure shows the default error and refreshes instead.
     */
    private fun convertTransfers() = launch {

        view?.goBack()

        try {
            convertUseCase.convertTransfers(transferConverts)
            // Runs only after a successful conversion and reads the isPaid flags that setLoading
            // stored on card and bank items.
            notifyMarkedItems()
        } catch (e: java.lang.Exception) {
            view?.showErrorCode(R.string.erro_default)
            view?.refresh()
            return@launch
        }

        view?.close()
    }
}
