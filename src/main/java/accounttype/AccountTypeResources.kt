/*
 * Maps each AccountType to an icon and a label for display. JvmName lets Java callers reach both
 * functions as static methods of AccountTypeResources.
 */
@file:JvmName("AccountTypeResources")

package accounttype

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.model.AccountType
import br.com.galdator.controller.R

@DrawableRes
fun AccountType.getAccountTypeIcon(): Int {
    // This when has no else branch, so it must list every AccountType. A new value will not
    // compile until both functions handle it.
    return when (this) {
        AccountType.UNDEFINED,
        AccountType.OTHERS -> R.drawable.ic_dots_horizontal_outlined

        AccountType.MONEY,
        AccountType.PAYMENTS_ACCOUNT_AVAILABLE,
        AccountType.PAYMENTS_ACCOUNT_RESERVED -> R.drawable.ic_cash_outlined

        AccountType.CHECKING -> R.drawable.ic_bank_outlined
        AccountType.SAVINGS -> R.drawable.ic_archive_outlined
        AccountType.INVESTIMENTS -> R.drawable.ic_trending_up_outlined
    }
}

@StringRes
fun AccountType.getAccountTypeName(): Int {
    return when (this) {
        // UNDEFINED shares MONEY's label here, although its icon matches OTHERS.
        AccountType.UNDEFINED,
        AccountType.MONEY -> R.string.carteira

        AccountType.PAYMENTS_ACCOUNT_AVAILABLE,
        AccountType.PAYMENTS_ACCOUNT_RESERVED -> R.string.conta_de_pagamentos

        AccountType.CHECKING -> R.string.conta_corrente
        AccountType.SAVINGS -> R.string.poupanca
        AccountType.INVESTIMENTS -> R.string.investimentos
        AccountType.OTHERS -> R.string.outros
    }
}
