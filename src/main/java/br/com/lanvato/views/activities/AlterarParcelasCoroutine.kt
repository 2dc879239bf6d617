/*
 * Saves an edited card installment and, depending on escolha, copies the edit onto other
 * installments of the same purchase, keeping each card row and its linked expense in step. run
 * picks the path: escolha 0 saves only despesa; with no registro it walks the idAnterior links
 * back to the first installment and then forward along idProxima; with a registro it follows the
 * record's secondValue links back (only for escolha 2) and its thirdValue links forward. Along a
 * walk, installments whose invoice is paid or cannot be checked are skipped, and the last one goes
 * to a finish overload that reports those two cases with a toast. After each update, the tag links
 * of that row take its new date. The activity is closed on every path.
 */
package br.com.lanvato.views.activities

import br.com.galdator.controller.R
import app.data.dao.RecurrenceDataSource
import app.database2.CardExpenseDao
import app.database2.CardExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.extensions.logEvent
import app.model.Expense
import app.model.RecordTwo
import app.model.Wallet
import app.repository.MovementDao
import app.util2.DateUtils
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Date

internal class AlterarParcelasCoroutine(
    private val registro: RecordTwo?,
    private val despesa: Expense,
    private val escolha: Int,
    private val activity: FormExpenseCardActivity
) : KoinComponent {
    /**
     * The DAOs are fetched from the activity on first use, inside run; tagTransactionDAO comes
     * from Koin through KoinComponent.
     */
    private val cardExpenseDAO by lazy { CardExpenseDao.getInstance(activity) }
    private val installmentDao by lazy { CardExpenseRepeatStore.getInstance(activity) }
    private val expenseDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(activity) }
    private val tagTransactionDAO: RecurrenceDataSource by inject()

    suspend fun run() {
        // parcela starts as the same object as despesa, so writes to it change despesa until
        // parcela is reassigned to a loaded bill. despesa stays the source of the values copied
        // onto other installments.
        var parcela: Expense = despesa
        var registroAtual = registro
        parcela.sincronizado = 0
        // escolha 0 saves only the edited installment and does no invoice check; registro must be
        // non-null here, since the suffix reads it through !!.
        if (escolha == 0) {
            // When despesa is ignored, both events are logged once per saved installment, so an
            // edit spread over several installments logs them several times.
            if (despesa.isIgnored) {
                logEvent("CARD_EXPENSE_IGNORED")
                logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
            }
            cardExpenseDAO.updateBill(despesa)
            onCardExpenseSaved(true, despesa, despesa.data)
            val expense = createExpenseFromCard(parcela, parcela.cartaoCredito)
            val active = registro!!
            expense.descricao = expense.toString() + " (" + active.fourthValue + "/" + active.fifthValue + ")"
            // Upsert: also returns the match, so the run block executes only when findFirstMatch
            // gives null. A match lends its id and idWeb, so the update hits that row.
            expenseDao.findFirstMatch(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                expenseDao.update(expense)
                onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                expenseDao.insert(expense)
                onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            activity.finish()
            return
        }
        // With no record, the walk goes back along idAnterior until it reaches 0. It then goes
        // forward along idProxima, so this path starts at the first installment for every nonzero
        // escolha.
        if (registro == null) {
            while (parcela.idAnterior != 0) {
                parcela = cardExpenseDAO.getBill(parcela.idAnterior)
            }
            if (parcela.idProxima != 0) {
                // A null cond (invoice not loaded) or true (paid) skips the installment unchanged.
                // The loop exits once parcela has no next installment, and finish handles that
                // one. For a chain A→B→C, A and B are handled here and C in finish.
                var cond = isFlagOk(parcela)
                while (true) {
                    if (cond == null || cond) {
                        parcela = cardExpenseDAO.getBill(parcela.idProxima)
                    } else {
                        if (despesa.isIgnored) {
                            logEvent("CARD_EXPENSE_IGNORED")
                            logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
                        }
                        // This copy keeps each installment's own descricao and observacao and adds
                        // no suffix.
                        parcela.isIgnored = despesa.isIgnored
                        parcela.tipoDespesa = despesa.tipoDespesa
                        parcela.subtipoDespesa = despesa.subtipoDespesa
                        parcela.valor = despesa.valor
                        parcela.cartaoCredito = despesa.cartaoCredito
                        parcela.sincronizado = 0
                        cardExpenseDAO.updateBill(parcela)
                        onCardExpenseSaved(true, parcela, parcela.data)
                        val expense2 = createExpenseFromCard(parcela, parcela.cartaoCredito)
                        expenseDao.findFirstMatch(parcela)?.also {
                            expense2.id = it.id
                            expense2.idWeb = it.idWeb
                            expenseDao.update(expense2)
                            onExpenseSaved(true, expense2, expense2.dataDaDespesa)
                        } ?: run {
                            expenseDao.insert(expense2)
                            onExpenseSaved(false, expense2, expense2.dataDaDespesa)
                        }
                        parcela = cardExpenseDAO.getBill(parcela.idProxima)
                    }
                    if (parcela.idProxima == 0) {
                        break
                    }
                    cond = isFlagOk(parcela)
                }
            }
            finish(parcela)
            return
        }
        // escolha 2 rewinds through secondValue to the earliest installment, while other values
        // start at despesa itself. A bill with no record makes registroAtual null, which ends the
        // rewind there.
        if (escolha == 2) {
            while (registroAtual != null && registroAtual.secondValue != 0) {
                parcela = cardExpenseDAO.getBill(registroAtual.secondValue)
                registroAtual = installmentDao.getByCardExpenseId(registroAtual.secondValue)
            }
        }
        // With no following installment (no record, or thirdValue 0), only parcela is saved,
        // through finish.
        if (registroAtual == null || registroAtual.thirdValue == 0) {
            if (parcela.cartaoCredito == null) {
                activity.showToastText(activity, activity.getString(R.string.error_loading_invoice))
                activity.finish()
                return
            }
            finish(parcela, registroAtual)
            return
        }
        // Example with records A(1/3)→B(2/3)→C(3/3), escolha 2 and the record of B: the rewind
        // lands on A. If A's invoice is paid, A is skipped. B is saved with suffix (2/3), and C
        // has thirdValue 0, so the loop breaks and finish saves C with (3/3).
        var cond3 = isFlagOk(parcela)
        while (true) {
            // Never null here: the check above and the break below both stop before a null record
            // would be read.
            val active = registroAtual!!
            if (cond3 == null || cond3) {
                parcela = cardExpenseDAO.getBill(active.thirdValue)
                registroAtual = installmentDao.getByCardExpenseId(active.thirdValue)
            } else {
                if (despesa.isIgnored) {
                    logEvent("CARD_EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
                }
                parcela.isIgnored = despesa.isIgnored
                parcela.tipoDespesa = despesa.tipoDespesa
                parcela.valor = despesa.valor
                parcela.cartaoCredito = despesa.cartaoCredito
                parcela.descricao = despesa.descricao
                parcela.observacao = despesa.observacao
                parcela.subtipoDespesa = despesa.subtipoDespesa
                parcela.sincronizado = 0
                cardExpenseDAO.updateBill(parcela)
                onCardExpenseSaved(true, parcela, parcela.data)
                val expense3 = createExpenseFromCard(parcela, parcela.cartaoCredito)
                // The suffix is read from active, the record of the installment being saved,
                // before registroAtual moves on.
                expense3.descricao = expense3.toString() + " (" + active.fourthValue + "/" + active.fifthValue + ")"
                expenseDao.findFirstMatch(parcela)?.also {
                    expense3.id = it.id
                    expense3.idWeb = it.idWeb
                    expenseDao.update(expense3)
                    onExpenseSaved(true, expense3, expense3.dataDaDespesa)
                } ?: run {
                    expenseDao.insert(expense3)
                    onExpenseSaved(false, expense3, expense3.dataDaDespesa)
                }
                parcela = cardExpenseDAO.getBill(active.thirdValue)
                registroAtual = installmentDao.getByCardExpenseId(active.thirdValue)
            }
            if (registroAtual == null || registroAtual.thirdValue == 0) {
                break
            }
            cond3 = isFlagOk(parcela)
        }
        if (parcela.cartaoCredito == null) {
            activity.showToastText(activity, activity.getString(R.string.error_loading_invoice))
            activity.finish()
            return
        }
        finish(parcela, registroAtual)
    }

    /**
     * Whether the invoice of the expense's card for its month and year is already paid;
     * null when the invoice could not be loaded.
     */
    private suspend fun isFlagOk(despesa: Expense): Boolean? =
        activity.flagChecker.checkFlag(despesa.cartaoCredito.id, despesa.mes, despesa.ano)

    /**
     * Handles the last installment of the idProxima walk. Unlike the loop, it reports a paid or
     * unloadable invoice with a toast instead of skipping it, and it saves the linked expense
     * before the card row.
     */
    private suspend fun finish(parcela: Expense) {
        val pagaStatus: Boolean? = isFlagOk(parcela)
        if (pagaStatus == null) {
            activity.showToastText(activity, activity.getString(R.string.error_loading_invoice))
            activity.finish()
        } else if (pagaStatus) {
            activity.showToastText(activity, activity.getString(R.string.erro_fatura_ja_paga))
            activity.finish()
        } else {
            if (despesa.isIgnored) {
                logEvent("CARD_EXPENSE_IGNORED")
                logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
            }
            parcela.isIgnored = despesa.isIgnored
            parcela.tipoDespesa = despesa.tipoDespesa
            parcela.subtipoDespesa = despesa.subtipoDespesa
            parcela.valor = despesa.valor
            parcela.cartaoCredito = despesa.cartaoCredito
            val expense = createExpenseFromCard(parcela, parcela.cartaoCredito)
            expenseDao.findFirstMatch(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                expense.sincronizado = 0
                expenseDao.update(expense)
                onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                expense.sincronizado = 0
                expenseDao.insert(expense)
                onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            parcela.sincronizado = 0
            cardExpenseDAO.updateBill(parcela)
            onCardExpenseSaved(true, parcela, parcela.data)
            activity.finish()
        }
    }

    /**
     * Same as the other finish, but also copies descricao and observacao and adds the " (n/total)"
     * suffix when registro is known.
     */
    private suspend fun finish(parcela: Expense, registro: RecordTwo?) {
        val pagaStatus: Boolean? = isFlagOk(parcela)
        if (pagaStatus == null) {
            activity.showToastText(activity, activity.getString(R.string.error_loading_invoice))
            activity.finish()
        } else if (pagaStatus) {
            activity.showToastText(activity, activity.getString(R.string.erro_fatura_ja_paga))
            activity.finish()
        } else {
            if (despesa.isIgnored) {
                logEvent("CARD_EXPENSE_IGNORED")
                logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
            }
            parcela.isIgnored = despesa.isIgnored
            parcela.tipoDespesa = despesa.tipoDespesa
            parcela.valor = despesa.valor
            parcela.cartaoCredito = despesa.cartaoCredito
            parcela.descricao = despesa.descricao
            parcela.observacao = despesa.observacao
            parcela.subtipoDespesa = despesa.subtipoDespesa
            val expense = createExpenseFromCard(parcela, parcela.cartaoCredito)
            // registro is null when the walk ended on a bill with no record; the description then
            // has no suffix.
            if (registro != null) expense.descricao = expense.toString() + " (" + registro.fourthValue + "/" + registro.fifthValue + ")"
            expenseDao.findFirstMatch(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                expense.sincronizado = 0
                expenseDao.update(expense)
                onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                expense.sincronizado = 0
                expenseDao.insert(expense)
                onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            parcela.sincronizado = 0
            cardExpenseDAO.updateBill(parcela)
            onCardExpenseSaved(true, parcela, parcela.data)
            activity.finish()
        }
    }
    /**
     * The expense that stands for a card installment in the expense list: dated on the card's
     * closing day of the installment's invoice, on the card's account (9999 without one), and
     * linked back through idDespesaCartao. The invoice is open whenever this is called.
     */
    private fun createExpenseFromCard(parcela: Expense, card: Wallet): br.com.lanvato.models.Expense =
        br.com.lanvato.models.Expense().apply {
            pago = 1
            valor = parcela.valor
            idCapital = if (card.idCapital > 0) card.idCapital else 9999
            descricao = parcela.descricao
            observacao = parcela.observacao
            // The date is built from the card's diaCorte and the installment's mes and ano, not
            // from parcela.data.
            dataDaDespesa = DateUtils.createCalendarForDay(card.diaCorte, parcela.mes, parcela.ano).time
            tipoDespesa = parcela.tipoDespesa
            subtipoDespesa = parcela.subtipoDespesa
            idDespesaCartao = parcela.id
        }

    /** The card installment's tag links (type 2) follow its date; a new row has none yet. */
    private fun onCardExpenseSaved(updated: Boolean, parcela: Expense, date: Date) {
        // This class only ever updates card rows, so every call here passes updated as true and
        // redates.
        if (updated) redateTags(parcela.id, 2, date)
    }

    /** The linked expense's tag links (type 0) follow its date; a new row has none yet. */
    private fun onExpenseSaved(updated: Boolean, expense: br.com.lanvato.models.Expense, date: Date) {
        if (updated) redateTags(expense.id, 0, date)
    }

    // The card form picks no tags, so the links stay and only take the new date.
    private fun redateTags(ownerId: Int, transactionType: Int, date: Date) {
        // If no links are found, nothing is written; otherwise each link is updated on its own.
        for (link in tagTransactionDAO.findByTransaction(ownerId, transactionType)) {
            link.data = date
            tagTransactionDAO.update(link)
        }
    }
}
