package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.loadCurrency

/**
 * Same call as FormExpenseActivityCurrencyLoader; both forms get an identical currency.
 */
internal suspend fun FormExpenseActivityEditCurrencyLoader(activity: FormExpenseActivity): Currency {
    return loadCurrency(activity.assets)
}
