package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.loadCurrency

/**
 * Reads from the activity's assets, exactly as the edit-currency loader does.
 */
internal suspend fun FormExpenseActivityCurrencyLoader(activity: FormExpenseActivity): Currency {
    return loadCurrency(activity.assets)
}
