/*
 * Turns a tap on a transaction row, or a request to open a stored movement, into navigation.
 * Depending on the record, that means an edit form, an invoice list, the subscription screen or a
 * dialog; when the tap came from the calendar, a built Transaction is handed to the callback
 * instead. onItemClick reads the activity's current tab and list and reloads the tapped record
 * through the data-access objects. It then branches on amount sign, card links, advance or partial
 * payment ids and status before delegating to handleExpenseClick or handleIncomeClick. The build
 * helpers attach tags, account, card and invoice date, and the to-Movement converters let entity
 * rows reach the recurring builders. The invoice paid check runs synchronously through
 * runBlocking, and both public entry points catch every exception and only print it.
 */
package transaction.click

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.calendarapi.FlagChecker
import app.data.dao.BillDataAccess
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.dialog.LottieDialog
import app.extensions.getMonth as getDateMonth
import app.extensions.getYear as getDateYear
import app.extensions.showToastResource
import app.extensions.toTags
import app.model.Expense as CreditCardExpense
import app.model.AccountTransfer
import app.model.Wallet
import app.promo.FeatureFlags
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.ui3.getMonth as getCalendarMonth
import app.ui3.getYear as getCalendarYear
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.models.Movement
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormExpenseCardActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import br.com.lanvato.views.activities.FormTransferActivity
import br.com.lanvato.views.activities.ListaTransacaoAtividade
import java.util.Calendar
import kotlinx.coroutines.runBlocking

/**
 * Handles click logic for transaction items across all tabs (Extrato, Despesas, Receitas).
 */
class TransactionClickUseCase(
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val isInvoicePaidUseCase: FlagChecker,
    private val incomeDAO: ReportDao,
    private val transferDAO: ReportDataSource,
    private val accountDAO: TransactionDataAccess,
    private val tagsDAO: CardDataSource,
    private val recurringExpenseDAO: BudgetDao,
    private val recurringIncomeDAO: BudgetItemDao,
    private val tagsTransactionDAO: RecurrenceDataSource,
    private val callback: TransactionClickCallback?
) {
    /**
     * Blocks until the paid state of the card's invoice is known; null when it could not be loaded.
     */
    private fun isInvoicePaid(cardId: Int, month: Int, year: Int): Boolean? = runBlocking {
        // runBlocking suspends nothing: it blocks the calling thread until checkFlag returns, so a
        // tap handler waits here. Every caller treats a null result the same way: it shows
        // error_loading_invoice and stops.
        isInvoicePaidUseCase.checkFlag(cardId, month, year)
    }

    /**
     * Receives the built Transaction only for calendar taps. The constructor accepts null, and
     * every call uses ?., so with no callback a calendar tap that reaches a build step shows
     * nothing.
     */
    interface TransactionClickCallback {
        /**
         * position is the adapter position given to onItemClick, which is one ahead of the list
         * index.
         */
        fun onTransactionSelected(transaction: Transaction, position: Int)
    }

    /**
     * Handles a tap on an expense item (tab=0 or tab=1). Navigates to the appropriate form
     * activity or invoice list depending on the expense type.
     */
    private fun handleExpenseClick(
        activity: ListaTransacaoAtividade,
        expense: Expense,
        isFromCalendar: Boolean,
        itemPosition: Int
    ) {
        // Grouped invoices
        if (expense.isFaturaAgrupada) {
            // With grouping disabled the tap opens the subscription screen instead of the invoice
            // list. Month and year here come from the expense's card due date, not from the month
            // on screen.
            if (FeatureFlags.invoiceGroupingEnabled) {
                val intent = Intent(activity, ListCardExpensesActivity::class.java)
                intent.putExtra("idCartao", expense.idCartaoFatura)
                intent.putExtra("mes", expense.dataVencimentoCartao.getDateMonth())
                intent.putExtra("ano", expense.dataVencimentoCartao.getDateYear())
                // A negative request code means no result is delivered back to onActivityResult,
                // so this behaves like a plain start.
                activity.startActivityForResult(intent, -1, null)
            } else {
                SubscriptionActivity.start(activity, null, null)
            }
            return
        }

        // A positive idDespesaCartao routes the row to the card-expense path; zero or less means a
        // regular expense.
        if (expense.idDespesaCartao > 0) {
            // Card expense
            val expenseCard = cardExpenseDAO.getPorId(expense.idDespesaCartao)
            // Only a card expense that exists and has ativo equal to 0 continues. Any other value
            // leads to the delete confirmation instead of an edit form.
            if (expenseCard == null || expenseCard.ativo != 0) {
                activity.confirmDeleteExpense(expense)
                return
            }

            val cardFatura = expenseCard.cartaoCredito
            // The paid state is looked up per card and per invoice month and year of the card
            // expense, not of the expense row.
            val invoicePaid = isInvoicePaid(
                cardFatura.id, expenseCard.mes, expenseCard.ano
            )

            if (invoicePaid == null) {
                activity.showToast(R.string.error_loading_invoice)
                return
            }

            // This is the lock rule: a paid invoice on a non-integrated card is read-only. For
            // example, isIntegrated false with paid true is locked, while isIntegrated true with
            // paid true falls through to the editable path below.
            if (!cardFatura.isIntegrated && invoicePaid) {
                if (isFromCalendar) {
                    // buttonEnabled false tells the calendar view that the locked card expense
                    // cannot be edited.
                    val transaction = buildCardExpense(expenseCard, expense, false)
                    callback?.onTransactionSelected(transaction, itemPosition)
                } else {
                    activity.showToast(R.string.erro_altera_fatura_paga)
                }
                return
            }

            // On the editable path, the calendar gets buttonEnabled true. The list opens the card
            // form keyed by the card expense id, not the expense id.
            if (isFromCalendar) {
                val transaction = buildCardExpense(expenseCard, expense, true)
                callback?.onTransactionSelected(transaction, itemPosition)
            } else {
                val intent = Intent(activity, FormExpenseCardActivity::class.java)
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expenseCard.id)
                activity.startActivityForResult(intent, -1, null)
            }
        } else {
            // Regular expense
            val account = accountDAO.getByIndex(expense.idCapital)

            // An account without a name is handled as a broken link. The confirm dialog is offered
            // only when the expense has a stored id above 0; otherwise the tap is ignored.
            if (account.nome == null) {
                if (expense.id > 0) {
                    activity.showConfirmDialog(expense.id)
                }
                return
            }

            if (isFromCalendar) {
                // A pago value of 3 sends the row down the recurring path; every other status is
                // treated as a single expense.
                if (expense.pago != 3) {
                    // Normal expense
                    val transaction = buildExpense(expense)
                    callback?.onTransactionSelected(transaction, itemPosition)
                } else {
                    // Recurring expense — build Transaction.RecurringExpense
                    val transaction2 = toTransactionFromExpense(expense, activity)
                    // toTransactionFromExpense puts idDespesaFixa into the Movement id when it is
                    // positive. buildRecurringExpense then loads the recurring record by that id
                    // and dates it in the month and year shown on the activity.
                    callback?.onTransactionSelected(
                        buildRecurringExpense(
                            transaction2,
                            activity.month,
                            activity.year
                        ), itemPosition
                    )
                }
            } else {
                val intent = Intent(activity, FormExpenseActivity::class.java)
                // The recurring form needs the template id plus the shown month and year to edit
                // that one occurrence. The regular form needs only the expense id.
                if (expense.pago != 3) {
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expense.id)
                } else {
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", expense.idDespesaFixa)
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", activity.month)
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", activity.year)
                }
                // Unlike the card form above, this form is started without a request code.
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Handles a tap on an income item (tab=2). Navigates to the appropriate form activity.
     */
    private fun handleIncomeClick(
        activity: ListaTransacaoAtividade,
        receita: Receita,
        isFromCalendar: Boolean,
        itemPosition: Int
    ) {
        val account = accountDAO.getByIndex(receita.idCapital)

        // With ?., both a missing account and an unnamed one reach the confirm dialog. Unlike the
        // expense path, the dialog is shown here even when the id is 0.
        if (account?.nome == null) {
            activity.showConfirmDialog(receita.id)
            return
        }

        if (isFromCalendar) {
            // A situacao value of 3 takes the recurring path, mirroring pago 3 for expenses.
            if (receita.situacao != 3) {
                // Normal income
                callback?.onTransactionSelected(buildIncome(receita), itemPosition)
            } else {
                // Recurring income — build Transaction.RecurringIncome
                val transaction2 = toTransactionFromIncome(receita)
                // toTransactionFromIncome puts idReceitaFixa into the Movement id when it is
                // positive, so the recurring income is found by its template id and dated in the
                // shown month.
                callback?.onTransactionSelected(
                    buildRecurringIncome(
                        transaction2,
                        activity.month,
                        activity.year
                    ), itemPosition
                )
            }
        } else {
            val intent = Intent(activity, FormIncomeActivity::class.java)
            // The recurring form gets the template id and the shown month and year; a regular
            // income gets only its own id.
            if (receita.situacao != 3) {
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", receita.id)
            } else {
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", receita.idReceitaFixa)
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", activity.month)
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", activity.year)
            }
            activity.startActivity(intent)
        }
    }

    /** Builds a [Transaction.CardExpense] with tags, card and invoice date attached. */
    private fun buildCardExpense(
        cardExpense: CreditCardExpense,
        expense: Expense,
        enabled: Boolean
    ): Transaction.CardExpense {
        // The Transaction wraps the Expense row. Its tags, however, are looked up by the card
        // expense id with kind code 2; the other builders pass 0, 1, 3, 4 and 5.
        val transaction = Transaction.CardExpense(expense)
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(cardExpense.id, 2), tagsDAO
        )
        // When the card expense has no card, card and invoiceDate keep whatever defaults
        // Transaction.CardExpense gives them.
        if (cardExpense.cartaoCredito != null) {
            transaction.card = cardExpense.cartaoCredito
        }
        if (cardExpense.cartaoCredito != null) {
            // The invoice date is the card's cut day (diaCorte) in the card expense's month and
            // year. For example, diaCorte 10 gives day 10 of that invoice month.
            transaction.invoiceDate = DateUtils.createCalendarForDay(
                cardExpense.cartaoCredito.diaCorte, cardExpense.mes, cardExpense.ano
            )
        }
        // The caller passes false when the invoice lock rule applies and true otherwise.
        transaction.buttonEnabled = enabled
        return transaction
    }

    /** Builds a [Transaction.Expense] with tags attached. */
    private fun buildExpense(
        expense: Expense,
        transactionView: Movement? = null
    ): Transaction.Expense {
        val transaction = Transaction.Expense(expense)
        // The tags are keyed by the expense's own id with kind code 0.
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(expense.id, 0), tagsDAO
        )
        val account = accountDAO.getByPosition(expense.idCapital)
        // The account name is attached only when the lookup returns a row; otherwise the account
        // keeps its default.
        if (account != null) {
            transaction.account = account.nome
        }

        // The installment description is copied onto the passed Expense entity itself, not onto
        // the Transaction. With the default null row nothing is copied, which is the case when
        // handleExpenseClick calls this.
        if (transactionView != null && transactionView.descricaoParcela != null) {
            expense.descricaoParcela = transactionView.descricaoParcela
        }
        return transaction
    }

    /** Builds a [Transaction.Income] with tags attached. */
    private fun buildIncome(
        receita: Receita,
        transactionView: Movement? = null
    ): Transaction.Income {
        val transaction = Transaction.Income(receita)
        // The tags are keyed by the income's own id with kind code 1.
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(receita.id, 1), tagsDAO
        )
        val account = accountDAO.getByPosition(receita.idCapital)
        // As with expenses, an account is attached only when the lookup returns one.
        if (account != null) {
            transaction.account = account.nome
        }

        // This writes to the Receita entity the caller passed in, so the caller's object changes
        // too.
        if (transactionView != null && transactionView.descricaoParcela != null) {
            receita.descricaoParcela = transactionView.descricaoParcela
        }
        return transaction
    }

    /**
     * Builds a [Transaction.RecurringExpense] dated in the given month and year, with tags attached.
     */
    private fun buildRecurringExpense(
        transaction2: Movement,
        month: Int,
        year: Int
    ): Transaction.RecurringExpense {
        // The Movement id must be the recurring template id. Fixa rows carry it directly, and
        // toTransactionFromExpense sets it from idDespesaFixa.
        val recurringExpense = recurringExpenseDAO.findByIdOrNull(transaction2.id)
        val transaction = Transaction.RecurringExpense(recurringExpense, transaction2)
        // The template's date is overwritten with this occurrence after the entity is wrapped. For
        // example, dia 15 becomes day 15 of the given month and year.
        recurringExpense.dataDespesaFixa = DateUtils.createCalendarForDay(
            recurringExpense.dia, month, year
        ).time
        // The tags are keyed by the Movement id, the template id, with kind code 4.
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(transaction2.id, 4), tagsDAO
        )
        return transaction
    }

    /**
     * Builds a [Transaction.RecurringIncome] dated in the given month and year, with its account
     * and tags attached.
     */
    private fun buildRecurringIncome(
        transaction2: Movement,
        month: Int,
        year: Int
    ): Transaction.RecurringIncome {
        val income = recurringIncomeDAO.findByIdOrNull(transaction2.id)
        // Here the date is set before wrapping, so the income already carries this occurrence's
        // date when Transaction.RecurringIncome is built.
        income.dataReceitaFixa = DateUtils.createCalendarForDay(
            income.dia, month, year
        ).time
        val transaction = Transaction.RecurringIncome(income, transaction2)
        // The account is set on the passed-in row, so the caller's Movement changes too.
        transaction2.capital = accountDAO.getByPosition(income.idCapital)

        // The tags use the loaded income's id with kind code 5.
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(income.id, 5), tagsDAO
        )

        return transaction
    }

    /** Builds a [Transaction.Transfer] with tags attached. */
    private fun buildTransfer(transfer: AccountTransfer): Transaction.Transfer {
        val transaction = Transaction.Transfer(transfer)
        // The tags are keyed by the transfer id with kind code 3.
        transaction.tags = toTags(
            tagsTransactionDAO.findByTransaction(transfer.id, 3), tagsDAO
        )
        return transaction
    }

    private fun showNeutralInvoiceDialog(activity: FragmentActivity) {
        // The dialog has only an OK button, which just dismisses it. It is shown through the
        // activity's fragment manager without a tag.
        LottieDialog()
            .setTheme(R.style.Lanvato_DayNight_Card_Alert)
            .setTitle(R.string.fatura_neutra)
            .setDescription(R.string.fatura_neutra_message)
            .setImage(R.drawable.img_credit_card_payment)
            .setPositiveButton(R.string.ok, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })
            .show(activity.supportFragmentManager, null)
    }

    /**
     * Converts an [Expense] entity to a [Movement] DTO.
     */
    private fun toTransactionFromExpense(expense: Expense, context: Context): Movement {
        // Builds a Movement from an expense so that a row loaded as an entity can go through
        // buildRecurringExpense.
        val transaction = Movement()
        transaction.descricao = expense.descricao
        transaction.tipoMovimentacao = expense.tipoDespesa.nome
        transaction.cor = expense.tipoDespesa.cor
        transaction.data = expense.dataDaDespesa
        // tipo 1 is the value that openTransaction and onItemClick dispatch as an expense.
        transaction.tipo = 1
        transaction.valor = expense.valor
        transaction.status = expense.pago
        transaction.isIgnored = expense.isIgnored
        // A recurring occurrence takes its template id and is flagged fixa. For example,
        // idDespesaFixa 7 and id 40 give id 7 with fixa set, while idDespesaFixa 0 keeps 40.
        if (expense.idDespesaFixa > 0) {
            transaction.id = expense.idDespesaFixa
            transaction.setFixa(true)
        } else {
            transaction.id = expense.id
        }
        // Any exception raised while building the details text leaves details empty instead of
        // failing the whole conversion.
        try {
            // A regular expense shows category and account name; a card expense shows category and
            // the localized card label. The context is used only for that label.
            if (expense.idDespesaCartao == 0) {
                transaction.detalhes = expense.tipoDespesa.nome + " | " + accountDAO.getByIndex(
                    expense.idCapital
                ).nome
            } else {
                transaction.detalhes =
                    expense.tipoDespesa.nome + " | " + context.getString(R.string.cartao)
            }
        } catch (e: Exception) {
            transaction.detalhes = ""
        }
        return transaction
    }

    /** Converts a [Receita] entity to a [Movement] DTO. */
    private fun toTransactionFromIncome(receita: Receita): Movement {
        val transaction = Movement()
        transaction.descricao = receita.descricao
        transaction.tipoMovimentacao = receita.tipoReceita.nome
        transaction.cor = receita.tipoReceita.cor
        transaction.data = receita.dataReceita
        // tipo 2 is the value dispatched as an income.
        transaction.tipo = 2
        transaction.valor = receita.valor
        transaction.status = receita.situacao
        transaction.isIgnored = receita.isIgnored
        // Same rule as expenses: a positive idReceitaFixa becomes the id and marks the Movement
        // fixa.
        if (receita.idReceitaFixa > 0) {
            transaction.id = receita.idReceitaFixa
            transaction.setFixa(true)
        } else {
            transaction.id = receita.id
        }
        val account = accountDAO.getByIndex(receita.idCapital)
        val typeIncome = receita.tipoReceita
        // If either the account or the income type is missing, details is set to an empty string.
        transaction.detalhes = if (account != null && typeIncome != null) {
            typeIncome.nome + " | " + account.nome
        } else {
            ""
        }
        return transaction
    }

    /**
     * Opens the edit form that matches the type of the given transaction.
     */
    fun openTransaction(context: Context, transaction: Movement) {
        try {
            // tipo 1 is an expense, 2 an income, and 3 and 4 a transfer. Any other value opens
            // nothing.
            when (transaction.tipo) {
                1 -> {
                    // An id of 0 carries no stored expense to open, so the user gets the
                    // fixed-expense error instead.
                    if (transaction.id == 0) {
                        context.showToastResource(R.string.erro_movimentacao_despesa_fixa)
                        return
                    }

                    val expense = expenseDAO.findById(transaction.id)

                    // A card-linked expense never falls through to the regular forms: the return
                    // below is reached whether or not a card was found.
                    if (expense.idDespesaCartao != 0) {
                        val expenseCard = cardExpenseDAO.getPorId(expense.idDespesaCartao)
                        if (expenseCard.cartaoCredito != null) {
                            val cartaoCredito = expenseCard.cartaoCredito

                            val invoicePaid = isInvoicePaid(
                                cartaoCredito.id,
                                expenseCard.mes,
                                expenseCard.ano
                            )
                            if (invoicePaid == null) {
                                context.showToastResource(R.string.error_loading_invoice)
                                return
                            }
                            // This is the same lock rule as for list taps. There is no calendar
                            // case here, so a locked invoice only produces the toast.
                            if (!cartaoCredito.isIntegrated && invoicePaid) {
                                context.showToastResource(R.string.erro_altera_fatura_paga)
                                return
                            } else {
                                val intent = Intent(context, FormExpenseCardActivity::class.java)
                                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", expenseCard.id)
                                context.startActivity(intent, null)
                            }
                        }
                        return
                    }

                    // A regular expense opens by the Movement id. Status 3 instead opens the
                    // recurring form for the current month, taken from the clock and not from any
                    // screen.
                    if (expense.pago != 3) {
                        val intent = Intent(context, FormExpenseActivity::class.java)
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transaction.id)
                        context.startActivity(intent, null)
                    } else {
                        val calendar = Calendar.getInstance()

                        val intent = Intent(context, FormExpenseActivity::class.java)
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", expense.idDespesaFixa)
                        // Calendar.MONTH is zero-based, so in March this puts 2.
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", calendar[Calendar.MONTH])
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", calendar[Calendar.YEAR])
                        context.startActivity(intent, null)
                    }
                }

                2 -> {
                    // Incomes are reloaded by the Movement id, and the form is opened with the id
                    // stored on the reloaded record.
                    val receita = incomeDAO.findById(transaction.id)

                    if (receita.situacao != 3) {
                        val intent = Intent(context, FormIncomeActivity::class.java)
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", receita.id)
                        context.startActivity(intent, null)
                    } else {
                        // As with expenses, a recurring income opens at the present month and
                        // year, read through the calendar extension functions.
                        val calendar = Calendar.getInstance()

                        val intent = Intent(context, FormIncomeActivity::class.java)
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", receita.idReceitaFixa)
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", calendar.getCalendarMonth())
                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", calendar.getCalendarYear())
                        context.startActivity(intent, null)
                    }
                }

                3, 4 -> {
                    // Both transfer tipo values open the same form, using the id read back from
                    // the stored transfer.
                    val transfer = transferDAO.findById(transaction.id)
                    val intent = Intent(context, FormTransferActivity::class.java)
                    intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transfer.id)
                    context.startActivity(intent, null)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a record that cannot be loaded, is printed, and nothing opens.
            e.printStackTrace()
        }
    }

    /**
     * Handles a tap on the item at [position] of the activity's current tab.
     */
    fun onItemClick(
        activity: ListaTransacaoAtividade,
        position: Int,
        isFromCalendar: Boolean
    ) {
        try {
            // transactionType selects the list: 0 reads transactions, 1 reads expenses and 2 reads
            // incomeList. Any other value does nothing.
            when (activity.transactionType) {
                0 -> {
                    // Adapter positions run one ahead of list indices, so position 1 reads
                    // transactions[0]. Position 0 would throw, and the catch below absorbs that.
                    val transaction = activity.transactions[position - 1]

                    when (transaction.tipo) {
                        1 -> {
                            // Grouped invoices
                            if (transaction.isFaturaAgrupada) {
                                // Unlike tipo 5 grouped rows, this grouped row opens the invoice
                                // list for the month on screen rather than the due date's month.
                                if (FeatureFlags.invoiceGroupingEnabled) {
                                    val intent = Intent(
                                        activity,
                                        ListCardExpensesActivity::class.java
                                    )
                                    intent.putExtra("idCartao", transaction.idCartaoFatura)
                                    intent.putExtra("mes", activity.month)
                                    intent.putExtra("ano", activity.year)
                                    activity.startActivityForResult(intent, -1, null)
                                } else {
                                    SubscriptionActivity.start(activity, null, null)
                                }
                            } else if (transaction.isFixa) {
                                // A fixa row already carries the template id, so it goes straight
                                // to buildRecurringExpense or to the recurring form.
                                if (isFromCalendar) {
                                    callback?.onTransactionSelected(
                                        buildRecurringExpense(
                                            transaction,
                                            activity.month,
                                            activity.year
                                        ), position
                                    )
                                } else {
                                    val intent = Intent(activity, FormExpenseActivity::class.java)
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.idUpdateFixa",
                                        transaction.id
                                    )
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.mes",
                                        activity.month
                                    )
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.ano",
                                        activity.year
                                    )
                                    activity.startActivityForResult(intent, -1, null)
                                }
                            } else {
                                // A non-fixa expense row is reloaded as an entity so its card and
                                // payment ids can be checked.
                                val expense = expenseDAO.findById(transaction.id)

                                val idDespesaCartao = expense.idDespesaCartao

                                // The card expense is fetched even when idDespesaCartao is 0. The
                                // result is nullable, and every later use checks it or uses ?.
                                val expenseCard = cardExpenseDAO.getPorId(idDespesaCartao)
                                val cartaoCredito: Wallet? = expenseCard?.cartaoCredito

                                // A positive amount is an expense. Zero or a negative amount goes
                                // to the card payment branch at the end; for example, valor -200
                                // is handled as a card payment.
                                if (expense.valor.toDouble() > 0) {
                                    // If the card is active in the card expense's period, the tap
                                    // pays invoices for that card expense. Otherwise it hands over
                                    // to showIntegratedExpenseDialog.
                                    if (expense.idPagamentoAdiantadoCartao > 0) {
                                        if (cartaoCredito != null && cartaoCredito.isActiveInPeriod(
                                                expenseCard.mes,
                                                expenseCard.ano
                                            )
                                        ) {
                                            activity.openAssociatePayments(intArrayOf(idDespesaCartao))
                                        } else {
                                            activity.showIntegratedExpenseDialog(expense)
                                        }
                                        return
                                    } else if (expense.idPagamentoParcialCartao > 0) {
                                        return
                                    } else if (idDespesaCartao == 0 || expense.pago != 1) {
                                        // Regular expense
                                        if (isFromCalendar) {
                                            // This branch is reached when the row has no card
                                            // link, or has one with pago other than 1. For
                                            // example, idDespesaCartao 12 with pago 0 opens the
                                            // plain expense form. Passing the row copies its
                                            // installment description onto the entity.
                                            val expenseView = buildExpense(expense, transaction)
                                            callback?.onTransactionSelected(
                                                expenseView,
                                                position
                                            )
                                        } else {
                                            // The form is keyed by the Movement id, which is the
                                            // same id the expense was reloaded with.
                                            val intent = Intent(
                                                activity,
                                                FormExpenseActivity::class.java
                                            )
                                            intent.putExtra(
                                                "br.com.lanvato.utils.LanvatoIntent.idUpdate",
                                                transaction.id
                                            )
                                            activity.startActivityForResult(intent, -1, null)
                                        }
                                    } else {
                                        // Paid card expense
                                        if (expenseCard != null && cartaoCredito != null) {
                                            // Only card-linked expenses with pago 1 reach the
                                            // invoice paid check.
                                            val invoicePaid = isInvoicePaid(
                                                cartaoCredito.id,
                                                expenseCard.mes,
                                                expenseCard.ano
                                            )
                                            if (invoicePaid == null) {
                                                activity.showToast(R.string.error_loading_invoice)
                                                return
                                            }
                                            // Same lock rule as handleExpenseClick: a
                                            // non-integrated card with a paid invoice is
                                            // read-only.
                                            if (!cartaoCredito.isIntegrated && invoicePaid) {
                                                if (isFromCalendar) {
                                                    val transactionView =
                                                        buildCardExpense(expenseCard, expense, false)
                                                    callback?.onTransactionSelected(
                                                        transactionView,
                                                        position
                                                    )
                                                } else {
                                                    activity.showToast(R.string.erro_altera_fatura_paga)
                                                }
                                            } else {
                                                // The invoice is open, or the card is integrated, so
                                                // the card expense stays editable.
                                                if (isFromCalendar) {
                                                    val transactionView =
                                                        buildCardExpense(expenseCard, expense, true)
                                                    callback?.onTransactionSelected(
                                                        transactionView,
                                                        position
                                                    )
                                                } else {
                                                    val intent = Intent(
                                                        activity,
                                                        FormExpenseCardActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "br.com.lanvato.utils.LanvatoIntent.idUpdate",
                                                        expenseCard.id
                                                    )
                                                    activity.startActivityForResult(intent, -1, null)
                                                    // Unlike the other branches, this path also finishes
                                                    // the list activity after starting the card form.
                                                    activity.finish()
                                                }
                                            }
                                        } else {
                                            // A card-linked expense whose card expense or card
                                            // cannot be found is offered for deletion.
                                            activity.confirmDeleteExpense(expense)
                                        }
                                    }
                                } else {
                                    // Card payment
                                    if (expenseDAO.findByIdWeb(idDespesaCartao) != null) {
                                        // The payment is associated only while the card is active
                                        // in the card expense's period. If the card is inactive,
                                        // the tap does nothing.
                                        if (cartaoCredito != null && cartaoCredito.isActiveInPeriod(
                                                expenseCard.mes,
                                                expenseCard.ano
                                            )
                                        ) {
                                            activity.openAssociatePayments(intArrayOf(idDespesaCartao))
                                        }
                                        return
                                    } else if (expenseCard != null && expenseCard.isIntegrated) {
                                        // A payment on an integrated card expense ignores the tap.
                                        return
                                    } else if (expenseCard != null && cartaoCredito != null) {
                                        // The remaining payments offer invoice deletion. If either
                                        // the card expense or the card is missing, nothing
                                        // happens.
                                        activity.confirmDeleteInvoice(
                                            expenseCard,
                                            cartaoCredito
                                        )
                                    }
                                }
                            }
                        }

                        2 -> {
                            // A fixa income row carries its template id, which goes straight to
                            // the recurring builder or form.
                            if (transaction.isFixa) {
                                if (isFromCalendar) {
                                    callback?.onTransactionSelected(
                                        buildRecurringIncome(
                                            transaction,
                                            activity.month,
                                            activity.year
                                        ),
                                        position
                                    )
                                } else {
                                    val intent = Intent(activity, FormIncomeActivity::class.java)
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.idUpdateFixa",
                                        transaction.id
                                    )
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.mes",
                                        activity.month
                                    )
                                    intent.putExtra(
                                        "br.com.lanvato.utils.LanvatoIntent.ano",
                                        activity.year
                                    )
                                    activity.startActivityForResult(intent, -1, null)
                                }
                            } else {
                                // Regular income
                                val income = incomeDAO.findById(transaction.id)

                                // A non-fixa income is reloaded first because its situacao decides
                                // between the single and recurring paths.
                                if (isFromCalendar) {
                                    if (income.situacao != 3) {
                                        val transactionView =
                                            buildIncome(income, transaction)
                                        callback?.onTransactionSelected(
                                            transactionView,
                                            position
                                        )
                                    } else {
                                        // A status 3 income is converted so that its idReceitaFixa
                                        // becomes the id buildRecurringIncome looks up.
                                        callback?.onTransactionSelected(
                                            buildRecurringIncome(
                                                toTransactionFromIncome(income),
                                                activity.month,
                                                activity.year
                                            ), position
                                        )
                                    }
                                } else {
                                    val intent = Intent(activity, FormIncomeActivity::class.java)
                                    // The regular form uses the row id, and the recurring form
                                    // uses the template id with the shown month and year.
                                    if (income.situacao != 3) {
                                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transaction.id)
                                    } else {
                                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", income.idReceitaFixa)
                                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", activity.month)
                                        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", activity.year)
                                    }
                                    activity.startActivity(intent)
                                }
                            }
                        }

                        3, 4 -> {
                            // Transfer
                            val transfer = transferDAO.findById(transaction.id)
                            if (isFromCalendar) {
                                callback?.onTransactionSelected(
                                    buildTransfer(transfer),
                                    position
                                )
                            } else {
                                val intent = Intent(activity, FormTransferActivity::class.java)
                                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", transfer.id)
                                activity.startActivityForResult(intent, -1, null)
                            }
                        }

                        5 -> {
                            // Fatura Neutra
                            if (transaction.isFaturaNeutra) {
                                // The key is "wasNotOpened" followed by the month digits and then
                                // the year digits, so the flag is kept once per shown month.
                                val wasNotOpenedKey =
                                    "wasNotOpened" + activity.month + activity.year
                                // The default is true, so the first tap on a neutral invoice in a
                                // month shows the explanatory dialog.
                                val wasNotOpened = activity.appPreferences.getBoolean(
                                    wasNotOpenedKey,
                                    true
                                )
                                if (wasNotOpened) {
                                    // The flag is saved before the dialog is shown, so every later
                                    // tap in that month opens the invoice list instead.
                                    activity.saveBooleanPreference(wasNotOpenedKey, false)
                                    showNeutralInvoiceDialog(activity)
                                } else {
                                    val intent = Intent(
                                        activity,
                                        ListCardExpensesActivity::class.java
                                    )
                                    intent.putExtra("idCartao", transaction.idCartaoFatura)
                                    intent.putExtra("mes", activity.month)
                                    intent.putExtra("ano", activity.year)
                                    activity.startActivityForResult(intent, -1, null)
                                }
                                return
                            }

                            // Grouped invoices
                            if (transaction.isFaturaAgrupada) {
                                // Grouped invoices in tipo 5 rows take their month and year from
                                // the card due date.
                                if (FeatureFlags.invoiceGroupingEnabled) {
                                    val intent = Intent(
                                        activity,
                                        ListCardExpensesActivity::class.java
                                    )
                                    intent.putExtra("idCartao", transaction.idCartaoFatura)
                                    intent.putExtra("mes", transaction.dataVencimentoCartao.getDateMonth())
                                    intent.putExtra("ano", transaction.dataVencimentoCartao.getDateYear())
                                    activity.startActivityForResult(intent, -1, null)
                                } else {
                                    SubscriptionActivity.start(
                                        activity,
                                        null,
                                        null
                                    )
                                }
                            } else {
                                // An expense that cannot be reloaded ends the tap silently.
                                val expense =
                                    expenseDAO.findById(transaction.id) ?: return

                                val idDespesaCartao = expense.idDespesaCartao

                                val expenseCard = cardExpenseDAO.getPorId(idDespesaCartao)
                                val cartaoCredito: Wallet? = expenseCard?.cartaoCredito

                                // Only a negative, card-linked amount is a card payment. For
                                // example, valor -50 with idDespesaCartao 8 goes here, while valor
                                // -50 with idDespesaCartao 0 continues to handleExpenseClick.
                                if (expense.valor.toDouble() < 0 && idDespesaCartao > 0) {
                                    // Card payment
                                    if (expenseDAO.findByIdWeb(idDespesaCartao) != null) {
                                        if (cartaoCredito != null && cartaoCredito.isActiveInPeriod(
                                                expenseCard.mes,
                                                expenseCard.ano
                                            )
                                        ) {
                                            activity.openAssociatePayments(intArrayOf(idDespesaCartao))
                                        } else {
                                            // Unlike the tipo 1 and tab 1 card payment branches,
                                            // an inactive card here falls back to
                                            // showIntegratedExpenseDialog.
                                            activity.showIntegratedExpenseDialog(expense)
                                        }
                                    } else if (expenseCard != null && expenseCard.isIntegrated) {
                                        return
                                    } else if (expenseCard != null && cartaoCredito != null) {
                                        activity.confirmDeleteInvoice(
                                            expenseCard,
                                            cartaoCredito
                                        )
                                    }
                                    return
                                }

                                // If the latest expense recorded against this card expense is a
                                // partial payment, the tap is ignored.
                                val expensePaid = expenseDAO.findLatest(idDespesaCartao)
                                if (expensePaid != null && expensePaid.idPagamentoParcialCartao > 0) {
                                    return
                                }
                                // Every remaining expense goes through the shared expense handler,
                                // which applies the card lock and recurring rules.
                                handleExpenseClick(
                                    activity,
                                    expense,
                                    isFromCalendar,
                                    position
                                )
                            }
                        }
                    }
                }

                // The expense tab reads activity.expenses directly, so rows are entities, not
                // Movements.
                1 -> {
                    // Positions outside the expense list carry no expense
                    if (position == 0) {
                        // Position 0 sits before the first expense and carries no row.
                        return
                    }
                    val lastPosition = activity.expenses.size + 1
                    // With 5 expenses, positions 1 to 5 map to indices 0 to 4, and position 6 is
                    // ignored.
                    if (position == lastPosition) {
                        return
                    }

                    val expense = activity.expenses[position - 1]

                    val idDespesaCartao = expense.idDespesaCartao

                    // As in the mixed tab, a card expense id of 0 is still looked up, and a null
                    // result is handled through ?.
                    val expenseCard = cardExpenseDAO.getPorId(idDespesaCartao)

                    val cartaoCredito: Wallet? = expenseCard?.cartaoCredito

                    // A positive amount runs the advance and partial payment checks before the
                    // shared handler. Zero or a negative amount is handled as a card payment.
                    if (expense.valor.toDouble() > 0) {
                        // An advance payment associates payments when the card is active in the
                        // period; otherwise it shows the integrated expense dialog.
                        if (expense.idPagamentoAdiantadoCartao > 0) {
                            // Advanced payment — same openAssociatePayments/showIntegratedExpenseDialog flow
                            if (cartaoCredito != null && cartaoCredito.isActiveInPeriod(
                                    expenseCard.mes,
                                    expenseCard.ano
                                )
                            ) {
                                activity.openAssociatePayments(intArrayOf(idDespesaCartao))
                            } else {
                                activity.showIntegratedExpenseDialog(expense)
                            }
                            return
                        } else if (expense.idPagamentoParcialCartao > 0) {
                            return
                        } else if (idDespesaCartao > 0) {
                            // The latest-payment check runs only for card-linked expenses. If that
                            // payment is partial, the tap is ignored.
                            val expensePaid = expenseDAO.findLatest(idDespesaCartao)
                            if (expensePaid != null && expensePaid.idPagamentoParcialCartao > 0) {
                                return
                            }
                        }
                        // handleExpenseClick receives the adapter position, which is passed on to
                        // the callback unchanged.
                        handleExpenseClick(
                            activity,
                            expense,
                            isFromCalendar,
                            position
                        )
                    } else {
                        // Card payment
                        if (expenseDAO.findByIdWeb(idDespesaCartao) != null) {
                            // An associated payment opens only while the card is active in the
                            // period; an inactive card leaves the tap without effect.
                            if (cartaoCredito != null && cartaoCredito.isActiveInPeriod(
                                    expenseCard.mes,
                                    expenseCard.ano
                                )
                            ) {
                                activity.openAssociatePayments(intArrayOf(idDespesaCartao))
                            }
                            return
                        } else if (expenseCard != null && expenseCard.isIntegrated) {
                            // As in the mixed tab, a payment on an integrated card expense is
                            // ignored.
                            return
                        } else if (expenseCard != null && cartaoCredito != null) {
                            // For the remaining payments, invoice deletion is offered only when
                            // both the card expense and its card are found.
                            activity.confirmDeleteInvoice(expenseCard, cartaoCredito)
                        }
                    }
                }

                2 -> {
                    // There is no bounds check here: position 0, or any position past the list,
                    // throws and is caught below.
                    val receita = activity.incomeList[position - 1]
                    handleIncomeClick(activity, receita, isFromCalendar, position)
                }
            }
        } catch (e: Exception) {
            // Any exception from any tab, including an index outside the list, is printed, and the
            // tap has no effect.
            e.printStackTrace()
        }
    }
}
