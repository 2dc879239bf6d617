/*
 * Lists the download steps of the sync, each with a private server entity name, a progress string
 * resource and an order number. next() and firstSyncingItem() walk the entries by ordinal, and the
 * order values strictly rise from 3 to 32 along that sequence, with gaps. The sequence differs
 * from SendingItem: cards and invoices come right after accounts here, and income categories come
 * after the expense steps.
 */
package app.sync

import br.com.galdator.controller.R

/**
 * entityName is private, so only this enum can read it, while titleRes and order are public.
 */
enum class SyncingItem(
    private val entityName: String,
    val titleRes: Int,
    val order: Int,
) {
    /**
     * First entry, returned by firstSyncingItem().
     */
    ACCOUNT(
        entityName = "contas",
        titleRes = R.string.sincronizando_contas,
        order = 3
    ),
    CREDIT_CARD(
        entityName = "cartaoCreditos",
        titleRes = R.string.sincronizando_cartao,
        order = 4
    ),
    INVOICE(
        entityName = "faturas",
        titleRes = R.string.sincronizando_faturas,
        order = 8
    ),
    RECURRING_TRANSFER(
        entityName = "transferenciaFixas",
        titleRes = R.string.sincronizando_transferencias,
        order = 9
    ),
    TRANSFER(
        entityName = "transferencias",
        titleRes = R.string.sincronizando_transferencias,
        order = 10
    ),
    /**
     * This and the next two category steps share one title, so the progress text does not change
     * between them.
     */
    EXPENSE_CATEGORY(
        entityName = "tipoDespesas",
        titleRes = R.string.sincronizando_tipos_de_receita,
        order = 12
    ),
    ASSOCIATED_CATEGORIES_AUTOMATIC_CARD(
        entityName = "categoriasAssociadasCartaoAutomatico",
        titleRes = R.string.sincronizando_tipos_de_receita,
        order = 13
    ),
    ASSOCIATED_CATEGORIES_AUTOMATIC_ACCOUNT(
        entityName = "categoriasAssociadasContaAutomatica",
        titleRes = R.string.sincronizando_tipos_de_receita,
        order = 14
    ),
    RECURRING_CARD_EXPENSE(
        entityName = "despesaCartaoFixas",
        titleRes = R.string.sincronizando_despesas_de_cartao,
        order = 15
    ),
    CARD_EXPENSE(
        entityName = "despesaCartaos",
        titleRes = R.string.sincronizando_despesas_de_cartao,
        order = 16
    ),
    RECURRING_EXPENSE(
        entityName = "despesaFixas",
        titleRes = R.string.sincronizando_despesas_fixas,
        order = 17
    ),
    EXPENSE(
        entityName = "despesas",
        titleRes = R.string.sincronizando_despesas,
        order = 18
    ),
    /**
     * Order jumps from 18 to 20 here, and gaps have no effect on next(), which uses the ordinal.
     */
    EXPENSE_REPEAT_CONTROL(
        entityName = "controleRepeticaoDespesas",
        titleRes = R.string.sincronizando_despesas,
        order = 20
    ),
    CARD_EXPENSE_REPEAT_CONTROL(
        entityName = "controleRepeticaoDespesaCartaos",
        titleRes = R.string.sincronizando_despesas,
        order = 21
    ),
    INCOME_CATEGORY(
        entityName = "tipoReceitas",
        titleRes = R.string.sincronizando_tipos_de_receita,
        order = 22
    ),
    RECURRING_INCOME(
        entityName = "receitaFixas",
        titleRes = R.string.sincronizando_receitas_fixas,
        order = 23
    ),
    INCOME(
        entityName = "receitas",
        titleRes = R.string.sincronizando_receitas,
        order = 24
    ),
    INCOME_REPEAT_CONTROL(
        entityName = "controleRepeticaoReceitas",
        titleRes = R.string.sincronizando_receitas,
        order = 25
    ),
    BUGDET(
        entityName = "orcamentos",
        titleRes = R.string.sincronizando_orcamentos,
        order = 26
    ),
    /**
     * Its entityName matches DefaultBudgetSync.entityName, orcamentoPadraos.
     */
    DEFAULT_BUGDET(
        entityName = "orcamentoPadraos",
        titleRes = R.string.sincronizando_orcamentos,
        order = 27
    ),
    TOTAL_BUDGET(
        entityName = "orcamentosTotal",
        titleRes = R.string.sincronizando_orcamentos,
        order = 28
    ),
    TAG(
        entityName = "etiquetas",
        titleRes = R.string.sincronizando_tags,
        order = 29
    ),
    TRANSACTION_TAG(
        entityName = "etiquetaTransacaos",
        titleRes = R.string.sincronizando_tags,
        order = 30
    ),
    CUSTOM_BUDGET(
        entityName = "orcamentosPersonalizados",
        titleRes = R.string.sincronizando_custom_budgets,
        order = 31
    ),
    /**
     * Last entry, so its next() wraps back to ACCOUNT.
     */
    CUSTOM_BUDGET_EXPENSE_CATEGORY(
        entityName = "orcamentosPersonalizadosTipoDespesa",
        titleRes = R.string.sincronizando_custom_budgets,
        order = 32
    ),
}
