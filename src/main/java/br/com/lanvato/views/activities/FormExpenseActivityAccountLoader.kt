package br.com.lanvato.views.activities

import android.content.Intent
import android.os.Bundle
import app.model.Account

// Falls back to the first non-integrated account when the stored one has no name.
internal suspend fun FormExpenseActivityAccountLoader(intent: Intent, activity: FormExpenseActivity): Account {
    val extras: Bundle = intent.extras ?: Bundle()
    // The intent extra wins; otherwise the stored "id_capital" preference is used, else 0.
    val idAccount: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idAccount", activity.appPreferences.getInt("id_capital", 0))
    // A null or unnamed account falls through. An empty Account() ends the chain, so this never
    // returns null.
    return activity.capitalDAO.getByIndex(idAccount).takeIf { !it?.nome.isNullOrEmpty() }
        ?: activity.capitalDAO.all.firstOrNull { it.isIntegrated().not() }
        ?: Account()
}
