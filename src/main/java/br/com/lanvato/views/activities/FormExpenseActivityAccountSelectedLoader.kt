/*
 * Resolves the expense form's account id from the intent extras, defaulting to the saved
 * id_capital preference and then to 0.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import app.model.Account

internal suspend fun FormExpenseActivityAccountSelectedLoader(activity: FormExpenseActivity): Account? {
    val extras: Bundle = activity.intent.extras ?: Bundle()
    val idAccount: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idAccount", activity.appPreferences.getInt("id_capital", 0))
    // Returns null rather than an empty Account when the id has no named match and every account
    // is integrated or none exist.
    return activity.capitalDAO.getByIndex(idAccount).takeIf { !it?.nome.isNullOrEmpty() } ?: activity.capitalDAO.all.firstOrNull { it.isIntegrated().not() }
}
