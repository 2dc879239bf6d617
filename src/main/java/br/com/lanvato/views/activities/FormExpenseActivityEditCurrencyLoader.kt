/*
 * Reads the Currency from the activity's assets, the same CurrencyAssetReader call as
 * FormExpenseActivityCurrencyLoader.
 */
package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.CurrencyAssetReader

internal suspend fun FormExpenseActivityEditCurrencyLoader(activity: FormExpenseActivity): Currency {
    return CurrencyAssetReader.readCurrency(activity.assets)
}
