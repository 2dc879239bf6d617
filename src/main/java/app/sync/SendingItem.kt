/*
 * Lists the upload steps of the sync, each pairing a progress string resource with an order
 * number. Declaration order matters: next() and firstSendingItem() walk the entries by ordinal,
 * starting at ACCOUNT. The order values never decrease along that position.
 */
package app.sync

import br.com.galdator.controller.R

/**
 * Several entries share one title resource, such as RECURRING_TRANSFER and TRANSFER, so the same
 * message shows for consecutive steps.
 */
enum class SendingItem(
    val titleRes: Int,
    val order: Int,
) {
    /**
     * First entry, returned by firstSendingItem().
     */
    ACCOUNT(
        titleRes = R.string.enviando_contas,
        order = 35
    ),
    RECURRING_TRANSFER(
        titleRes = R.string.enviando_transferencias,
        order = 40
    ),
    TRANSFER(
        titleRes = R.string.enviando_transferencias,
        order = 45
    ),
    EXPENSE_CATEGORY(
        titleRes = R.string.enviando_tipo_despesas,
        order = 50
    ),
    ASSOCIATED_CATEGORIES_AUTOMATIC_CARD(
        titleRes = R.string.enviando_tipo_despesas,
        order = 53
    ),
    ASSOCIATED_CATEGORIES_AUTOMATIC_ACCOUNT(
        titleRes = R.string.enviando_tipo_despesas,
        order = 55
    ),
    INCOME_CATEGORY(
        titleRes = R.string.enviando_tipo_receitas,
        order = 60
    ),
    CREDIT_CARD(
        titleRes = R.string.enviando_cartoes,
        order = 65
    ),
    INVOICE(
        titleRes = R.string.enviando_faturas,
        order = 70
    ),
    RECURRING_CARD_EXPENSE(
        titleRes = R.string.enviando_despesas_cartao,
        order = 75
    ),
    CARD_EXPENSE(
        titleRes = R.string.enviando_despesas_cartao,
        order = 76
    ),
    RECURRING_INCOME(
        titleRes = R.string.enviando_receitas_fixas,
        order = 77
    ),
    INCOME(
        titleRes = R.string.enviando_receitas,
        order = 80
    ),
    INCOME_REPEAT_CONTROL(
        titleRes = R.string.enviando_receitas,
        order = 83
    ),
    RECURRING_EXPENSE(
        titleRes = R.string.enviando_despesas_fixas,
        order = 85
    ),
    EXPENSE(
        titleRes = R.string.enviando_despesas,
        order = 89
    ),
    EXPENSE_REPEAT_CONTROL(
        titleRes = R.string.enviando_despesas,
        order = 91
    ),
    CARD_EXPENSE_REPEAT_CONTROL(
        titleRes = R.string.enviando_despesas,
        order = 92
    ),
    BUDGET(
        titleRes = R.string.enviando_orcamentos,
        order = 93
    ),
    DEFAULT_BUDGET(
        titleRes = R.string.enviando_orcamentos,
        order = 94
    ),
    /**
     * Has the same order, 94, as DEFAULT_BUDGET, so order alone does not rank these two.
     */
    TOTAL_BUDGET(
        titleRes = R.string.enviando_orcamentos,
        order = 94
    ),
    TAG(
        titleRes = R.string.enviando_tags,
        order = 95
    ),
    TRANSACTION_TAG(
        titleRes = R.string.enviando_tags,
        order = 96
    ),
    CUSTOM_BUDGET(
        titleRes = R.string.enviando_custom_budgets,
        order = 97
    ),
    /**
     * Ties with CUSTOM_BUDGET at 97 and is the last entry, so its next() wraps back to ACCOUNT.
     */
    CUSTOM_BUDGET_EXPENSE_CATEGORY(
        titleRes = R.string.enviando_custom_budgets,
        order = 97
    ),
}
