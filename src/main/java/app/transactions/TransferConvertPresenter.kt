/*
 * Walks the user through pending income and expense transactions one at a time and submits the
 * edited list to a conversion use case. loadTransactions fills transferConverts and binds the
 * starting item as currentItem. The click handlers then edit that item or swap its slot for a
 * converted subtype and rebind it. onConfirmClicked saves the notes and moves on, and on the last
 * item it launches convertTransfers. The handlers that read currentItem do nothing until
 * loadTransactions has set it, and they expect it to be an element of transferConverts, because
 * index lookups go through indexOf.
 */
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

/**
 * The presenter edits transferConverts in place: it appends to it, replaces slots in it and hands
 * it to the view and the use case. startIndex picks the first item shown and falls back to item 0
 * when it is out of range.
 */
class TransferConvertPresenter(
    private val startIndex: Int = 0,
    private val transferConverts: MutableList<TransactionBase>,
    private val convertUseCase: ConvertTransfersPendingUseCase,
    private val accountDao: TransactionDataAccess,
    private val etiquetaTransacaoDao: RecurrenceDataSource,
    private val etiquetaDao: CardDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : TransactionPresenter() {

    /**
     * This is the item currently bound to the view. It is null before loading or when there is
     * nothing to convert.
     */
    private var currentItem: TransactionBase? = null

    /**
     * Fetches the link records for a transaction id and type code (1 for income and 0 for expense,
     * as called below). Each record is resolved through etiquetaDao.findById, and lookups that
     * return null are dropped.
     */
    private fun loadTags(
        id: Int,
        type: Int,
    ) = etiquetaTransacaoDao.findByTransaction(
        id,
        type
    ).mapNotNull { etiquetaDao.findById(it.dia) }

    /**
     * Only income and expense entries become items. Any other Transaction subtype yields null, and
     * mapNotNull in loadTransactions discards it.
     */
    private fun convertTransaction(transaction: Transaction): TransactionBase? {

        return when (transaction) {
            is Transaction.Income -> createIncomeConvert(transaction)
            is Transaction.Expense -> createExpenseConvert(transaction)
            else -> null
        }
    }

    /**
     * Income starts as a TransferTransaction, which bindItem shows with showIncomingTransfer. Its
     * account comes from the idCapital lookup.
     */
    private fun createIncomeConvert(income: Transaction.Income): TransactionBase {
        val tags = loadTags(income.income.id, 1)

        return with(income.income) {
            TransactionBase.TransferTransaction(
                index = id,
                value = valor,
                date = dataReceita,
                account = accountDao.getByIndex(idCapital),
                description = descricao,
                accountHolder = observacao,
                tags = tags
            )
        }
    }

    /**
     * Expense starts as an AccountTransaction, which bindItem shows with showOutgoingTransfer. Its
     * account comes from the idCapital lookup.
     */
    private fun createExpenseConvert(expense: Transaction.Expense): TransactionBase {
        val tags = loadTags(expense.expense.id, 0)

        return with(expense.expense) {
            TransactionBase.AccountTransaction(
                index = id,
                value = valor,
                date = dataDaDespesa,
                account = accountDao.getByIndex(idCapital),
                description = descricao,
                accountHolder = observacao,
                tags = tags
            )
        }
    }


    /**
     * Sends one view callback per marked item. For example, two paid card items and one paid bank
     * item give two onExpenseIgnored calls and one onIncomeIgnored call. Items of the other two
     * types never trigger a callback.
     */
    private fun notifyMarkedItems() {
        transferConverts.forEach { item ->
            when {
                item is TransactionBase.CardTransaction && item.paid -> view?.onExpenseIgnored()

                item is TransactionBase.BankTransaction && item.paid -> view?.onIncomeIgnored()
            }
        }
    }

    /**
     * Pushes the item to the view and picks the matching screen by subtype. The position is
     * 1-based, so index 0 of 3 items shows "1 of 3". finished is false on first load and on
     * installment changes, and true after navigation or conversion.
     */
    private fun bindItem(item: TransactionBase, finished: Boolean) {
        val account = item.account
        val name = account.nome
        val logoAccount = account.urlLogo
        // Falls back to 0 when the account has no category type.
        val type = account.categoryType?.let { it.getAccountTypeIcon() } ?: 0
        val current = transferConverts.indexOf(item) + 1
        val total = transferConverts.size
        view?.showTags(item, item.tags)
        view?.showHeader(item, name, logoAccount, type, current, total)
        view?.showNotes(item.description.orEmpty())
        when (item) {
            is TransactionBase.CardTransaction -> {
                view?.showExpenseCategory(item, transferConverts, finished)
            }

            is TransactionBase.BankTransaction -> {
                view?.showIncomeCategory(item, transferConverts, finished)
            }

            is TransactionBase.AccountTransaction -> {
                view?.showOutgoingTransfer(item, transferConverts, finished)
            }

            is TransactionBase.TransferTransaction -> {
                view?.showIncomingTransfer(item, transferConverts, finished)
            }
        }
    }

    /**
     * Only card and bank items that already have a chosen value get a DTO. All other cases open
     * the selector with null.
     */
    override fun onCategoryClicked() {
        currentItem?.let { item ->

            val categoryDto = when (item) {
                is TransactionBase.BankTransaction -> item.bankAccount?.let { CategoryEnableDTO.Income(it) }
                is TransactionBase.CardTransaction -> item.card?.let { CategoryEnableDTO.Expense(it) }
                else -> null
            }

            view?.showCategorySelector(item, categoryDto)

        }
    }

    override fun onCategoryUpdated(
        transferConvert: TransactionBase,
        category: CategoryEnableDTO,
    ) {
        // Stores the matching field of the category on card and bank items. Transfer and account
        // items keep nothing, yet the view still shows the category.
        when (transferConvert) {
            is CardTransaction -> {
                transferConvert.card = category.tipoDespesa
            }

            is BankTransaction -> {
                transferConvert.bankAccount = category.tipoReceita
            }

            else -> {}
        }
        view?.showCategory(category)
    }

    override fun onConfirmClicked(notes: String) {
        val current: TransactionBase = currentItem ?: return
        // The notes are stored and the flow advances only when hasNamedSource passes. Otherwise a
        // type-specific message is shown and the item stays current.
        if (current.hasNamedSource()) {
            val index = transferConverts.indexOf(current)
            if (index != -1) {
                transferConverts[index].apply { description = notes }
            }
            when {
                // With 3 items, confirming index 1 binds index 2. Confirming index 2 submits the
                // whole list instead.
                index < transferConverts.lastIndex -> {
                    currentItem = transferConverts.getOrNull(index + 1)?.also { bindItem(it, true) }
                }

                else -> {
                    convertTransfers()
                    return
                }
            }
        } else {
            // Account and transfer items get the account message, and bank and card items get the
            // category message.
            val res = when (current) {
                is AccountTransaction, is TransferTransaction -> R.string.conta_not_found
                is BankTransaction, is CardTransaction -> R.string.categoria_nao_encontrada
            }
            view?.showMessage(res)
            return
        }
    }

    override fun onIgnoreChanged(loading: Boolean) {
        val current = currentItem ?: return
        when (current) {
            is CardTransaction -> {

                // paid holds the ignore switch for card and bank items; notifyMarkedItems reads it
                // after the conversion.
                current.paid = loading
            }

            is BankTransaction -> {
                current.paid = loading
            }

            else -> {}

        }
    }

    /**
     * Unlike onTagsSelected, this stores the tags without refreshing the view.
     */
    override fun onTagRemoved(transferConvert: TransactionBase, tags: MutableList<Tag>) {
        // An item that is not in the list is ignored.
        val index = transferConverts.indexOf(transferConvert)
        if (index != -1) {
            transferConverts[index].tags = tags
        }
    }

    /**
     * The selector receives the current tags as an array, so it can preselect them.
     */
    override fun onAddTagClicked() {
        currentItem?.let { transaction ->
            view?.showTagSelector(transaction, transaction.tags.toTypedArray())
        }

    }

    /**
     * Nothing is stored or shown when the item is not in the list.
     */
    override fun onTagsSelected(transferConvert: TransactionBase, tags: List<Tag>) {
        val index = transferConverts.indexOf(transferConvert)
        if (index != -1) {
            transferConverts[index].tags = tags
            view?.showTags(transferConvert, tags)
        }

    }

    /**
     * Converts only account and transfer items, putting the result in the same slot and making it
     * current. current is never reassigned, so at most one of the two branches runs. Card and bank
     * items are left as they are.
     */
    override fun onTransactionOptionSelected() {
        val current = currentItem ?: return
        val currentRef = transferConverts.indexOf(current)

        if (current is TransactionBase.TransferTransaction) {
            val it = current.convert()
            currentItem = it
            transferConverts[currentRef] = it
            bindItem(it, true)
        }

        if (current is TransactionBase.AccountTransaction) {
            val it = current.convert()
            currentItem = it
            transferConverts[currentRef] = it
            bindItem(it, true)
        }
    }

    /**
     * Installments apply only to account and transfer items, which are rebound with finished false
     * before the account is applied.
     */
    override fun onTransactionMatched(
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

        // Called for every item type, although onAccountSelected acts only on transfer and account
        // items.
        onAccountSelected(current, accountDTO)
    }

    /**
     * This is the counterpart of onTransactionOptionSelected. Account and transfer items are only
     * rebound, while card and bank items are converted, stored in their slot and made current.
     */
    override fun onTransferOptionSelected() {
        val current = currentItem ?: return
        val currentIndex = transferConverts.indexOf(current)

        if (current is AccountTransaction) {
            bindItem(current, true)
        }
        if (current is TransferTransaction) {
            bindItem(current, true)
        }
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

    /**
     * Runs in a coroutine on contextProvider.job. The incoming transactions are converted only
     * while transferConverts is empty; on later calls the existing list is reused and the argument
     * is ignored. A null argument counts as empty.
     */
    override fun loadTransactions(transactions: List<Transaction>?) {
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

            // With startIndex 5 and 3 items, getOrNull returns null and item 0 is shown. An empty
            // list finishes at once without initView.
            currentItem = data.getOrNull(startIndex) ?: data.firstOrNull()

            if (currentItem == null) {
                view?.finishWithSuccess()
                return@launch
            }
            view?.initView()

            currentItem?.let { item ->
                bindItem(item, false)
            }

        }
    }

    /**
     * Only account items open the selector, which is preset with their current account2.
     */
    override fun onDestinyAccountClicked() {
        val current = currentItem ?: return
        if (current is TransactionBase.AccountTransaction) {
            view?.showAccountSelector(current, current.account2)
        }
    }

    /**
     * Only transfer items open the selector, which is preset with their current destination.
     */
    override fun onOriginAccountClicked() {
        val current = currentItem ?: return
        if (current is TransactionBase.TransferTransaction) {
            view?.showAccountSelector(current, current.destination)
        }
    }

    override fun onAccountSelected(
        transferConvert: TransactionBase,
        account: AccountDTO,
    ) {
        // Elvis binds tighter than &&, so integrated is true only when both accounts are
        // integrated. A null destination counts as not integrated.
        if (transferConvert is TransactionBase.TransferTransaction) {
            transferConvert.destination = account.account
            val integrated = transferConvert.destination?.isIntegrated() ?: false &&
                    transferConvert.account.isIntegrated()
            view?.showOriginAccount(account, integrated)
        }
        if (transferConvert is TransactionBase.AccountTransaction) {
            // Sets account2 and reports integrated only when both the account and account2 are
            // integrated. A null account2 counts as not integrated.
            transferConvert.account2 = account.account
            val integrated = transferConvert.account.isIntegrated() &&
                    transferConvert.account2?.isIntegrated() ?: false
            view?.showDestinyAccount(account, integrated)
        }
    }

    override fun onBackClicked() {
        val current = currentItem ?: return
        val index = transferConverts.indexOf(current)

        // On the first item, or when the item is not in the list, this leaves the screen instead of
        // stepping back.
        if (index <= 0) {
            view?.goBack()
            return
        }
        currentItem = transferConverts.getOrNull(index - 1)?.also { bindItem(it, true) }
    }

    /**
     * Passes the selection straight to the form without storing it. Storing happens in
     * onCategoryUpdated.
     */
    override fun onCategorySelected(
        transferConvert: TransactionBase,
        category: CategoryEnableDTO?,
        enabled: Boolean,
    ) {
        view?.showCategoryForm(transferConvert, category, enabled)
    }

    /**
     * The view shows its progress while the conversion runs, and finishWithSuccess() is reached only
     * on success; a failure shows the default error and hides the progress instead.
     */
    private fun convertTransfers() = launch {

        view?.showLoading()

        try {
            // The whole list is submitted, including items whose paid flag marks them as ignored.
            convertUseCase.convertTransfers(transferConverts)
            // Runs only after a successful conversion and reads the paid flags that onIgnoreChanged
            // stored on card and bank items.
            notifyMarkedItems()
        } catch (e: java.lang.Exception) {
            // On failure the presenter returns without finishing. The screen stays on the last
            // item, and confirming it again calls convertTransfers once more.
            view?.showMessage(R.string.erro_default)
            view?.hideLoading()
            return@launch
        }

        view?.finishWithSuccess()
    }
}
