/*
 * Reads the expense form's Currency from the activity's bundled assets through
 * CurrencyAssetReader.
 */
package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.CurrencyAssetReader

internal suspend fun FormExpenseActivityCurrencyLoader(activity: FormExpenseActivity): Currency {
    return CurrencyAssetReader.readCurrency(activity.assets)
}
