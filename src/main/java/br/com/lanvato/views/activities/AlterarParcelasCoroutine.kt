package br.com.lanvato.views.activities

import br.com.galdator.controller.R
import app.extensions.logEvent
import app.model.Expense
import model.Installment

/**
 * Applies an edited card expense to its installment chain. escolha 0 changes only this
 * installment. 2 starts from the first installment, and other values start from this one.
 * Installments whose invoice is paid or can't be loaded are skipped.
 */
internal class AlterarParcelasCoroutine(
    private val registro: Installment?,
    private val despesa: Expense,
    private val escolha: Int,
    private val activity: FormExpenseCardActivity
) {
    suspend fun run() {
        var parcela: Expense = despesa
        var registroAtual = registro
        // parcela is despesa here, so this clears despesa's sincronizado before any branch saves
        // it.
        parcela.sincronizado = 0
        if (escolha == 0) {
            if (despesa.isIgnored) {
                logEvent("CARD_EXPENSE_IGNORED")
                logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
            }
            activity.briraVioDAO.update(despesa)
            activity.onBriraVioSaved(true, despesa, despesa.dataDespesa)
            val expense = activity.createExpenseFromCard(parcela, parcela.cartaoCredito)
            // This branch needs an installment record; a null registro throws here.
            val active = registro!!
            // Appends the position, e.g. installment 3 of 10 gives " (3/10)".
            expense.descricao = expense.toString() + " (" + active.numeroParcela + "/" + active.totalParcelas + ")"
            // Reusing the found row's id and idWeb updates the existing expense instead of
            // inserting a second copy.
            activity.expenseDao().findSync(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                activity.expenseDao().update(expense)
                activity.onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                activity.expenseDao().insert(expense)
                activity.onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            activity.finish()
            return
        }
        if (registro == null) {
            // Without an installment record, the chain is walked back through idAnterior to the
            // first installment, whatever escolha is.
            while (parcela.idAnterior != 0) {
                parcela = activity.briraVioDAO.getPorId(parcela.idAnterior)
            }
            if (parcela.idProxima != 0) {
                var cond = isFlagOk(parcela)
                while (true) {
                    // A null result (invoice not loaded) is treated like paid, so that installment
                    // is left unchanged.
                    if (cond == null || cond) {
                        parcela = activity.briraVioDAO.getPorId(parcela.idProxima)
                    } else {
                        if (despesa.isIgnored) {
                            logEvent("CARD_EXPENSE_IGNORED")
                            logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
                        }
                        // Unlike the record-based path, descricao and observacao are not copied
                        // and no position suffix is added.
                        parcela.isIgnored = despesa.isIgnored
                        parcela.tipoDespesa = despesa.tipoDespesa
                        parcela.subtipoDespesa = despesa.subtipoDespesa
                        parcela.valor = despesa.valor
                        parcela.cartaoCredito = despesa.cartaoCredito
                        parcela.sincronizado = 0
                        activity.briraVioDAO.update(parcela)
                        activity.onBriraVioSaved(true, parcela, parcela.dataDespesa)
                        val expense2 = activity.createExpenseFromCard(parcela, parcela.cartaoCredito)
                        activity.expenseDao().findSync(parcela)?.also {
                            expense2.id = it.id
                            expense2.idWeb = it.idWeb
                            activity.expenseDao().update(expense2)
                            activity.onExpenseSaved(true, expense2, expense2.dataDaDespesa)
                        } ?: run {
                            activity.expenseDao().insert(expense2)
                            activity.onExpenseSaved(false, expense2, expense2.dataDaDespesa)
                        }
                        parcela = activity.briraVioDAO.getPorId(parcela.idProxima)
                    }
                    // The last installment is never changed inside the loop; finish handles it and
                    // reports a paid or unloadable invoice.
                    if (parcela.idProxima == 0) {
                        break
                    }
                    cond = isFlagOk(parcela)
                }
            }
            finish(parcela)
            return
        }
        if (escolha == 2) {
            // Option 2 rewinds to the first installment using the records' previous ids, keeping
            // parcela and registroAtual in step.
            while (registroAtual != null && registroAtual.despesaCartaoIdAnterior != 0) {
                parcela = activity.briraVioDAO.getPorId(registroAtual.despesaCartaoIdAnterior)
                registroAtual = activity.installmentDao().findById(registroAtual.despesaCartaoIdAnterior)
            }
        }
        // With no later installment, only the current one is handled.
        if (registroAtual == null || registroAtual.despesaCartaoIdProxima == 0) {
            // Checked before finish, which reads the card id to look up the invoice.
            if (parcela.cartaoCredito == null) {
                activity.showToastText(activity, activity.getString(R.string.error_loading_invoice))
                activity.finish()
                return
            }
            finish(parcela, registroAtual)
            return
        }
        var cond3 = isFlagOk(parcela)
        while (true) {
            // active holds the record of the installment being processed, so its suffix is taken
            // before registroAtual advances.
            val active = registroAtual!!
            if (cond3 == null || cond3) {
                parcela = activity.briraVioDAO.getPorId(active.despesaCartaoIdProxima)
                registroAtual = activity.installmentDao().findById(active.despesaCartaoIdProxima)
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
                activity.briraVioDAO.update(parcela)
                activity.onBriraVioSaved(true, parcela, parcela.dataDespesa)
                val expense3 = activity.createExpenseFromCard(parcela, parcela.cartaoCredito)
                expense3.descricao = expense3.toString() + " (" + active.numeroParcela + "/" + active.totalParcelas + ")"
                activity.expenseDao().findSync(parcela)?.also {
                    expense3.id = it.id
                    expense3.idWeb = it.idWeb
                    activity.expenseDao().update(expense3)
                    activity.onExpenseSaved(true, expense3, expense3.dataDaDespesa)
                } ?: run {
                    activity.expenseDao().insert(expense3)
                    activity.onExpenseSaved(false, expense3, expense3.dataDaDespesa)
                }
                parcela = activity.briraVioDAO.getPorId(active.despesaCartaoIdProxima)
                registroAtual = activity.installmentDao().findById(active.despesaCartaoIdProxima)
            }
            // A missing next record also ends the walk; the installment reached is passed to
            // finish.
            if (registroAtual == null || registroAtual.despesaCartaoIdProxima == 0) {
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
        activity.flagChecker().checkFlag(despesa.cartaoCredito.id, despesa.mes, despesa.ano)

    /**
     * Handles the final installment of the chain. A paid or unloadable invoice stops with a toast
     * and saves nothing here; installments written earlier in the loop stay written.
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
            val expense = activity.createExpenseFromCard(parcela, parcela.cartaoCredito)
            activity.expenseDao().findSync(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                expense.sincronizado = 0
                activity.expenseDao().update(expense)
                activity.onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                expense.sincronizado = 0
                activity.expenseDao().insert(expense)
                activity.onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            parcela.sincronizado = 0
            activity.briraVioDAO.update(parcela)
            activity.onBriraVioSaved(true, parcela, parcela.dataDespesa)
            activity.finish()
        }
    }

    /**
     * Same as the other finish, but also copies descricao and observacao and adds the " (n/total)"
     * suffix. registro must be non-null when the invoice is unpaid.
     */
    private suspend fun finish(parcela: Expense, registro: Installment?) {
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
            val expense = activity.createExpenseFromCard(parcela, parcela.cartaoCredito)
            expense.descricao = expense.toString() + " (" + registro!!.numeroParcela + "/" + registro.totalParcelas + ")"
            activity.expenseDao().findSync(parcela)?.also {
                expense.id = it.id
                expense.idWeb = it.idWeb
                expense.sincronizado = 0
                activity.expenseDao().update(expense)
                activity.onExpenseSaved(true, expense, expense.dataDaDespesa)
            } ?: run {
                expense.sincronizado = 0
                activity.expenseDao().insert(expense)
                activity.onExpenseSaved(false, expense, expense.dataDaDespesa)
            }
            parcela.sincronizado = 0
            activity.briraVioDAO.update(parcela)
            activity.onBriraVioSaved(true, parcela, parcela.dataDespesa)
            activity.finish()
        }
    }
}
