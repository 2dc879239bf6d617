/*
 * Loads the income form's account off the main thread, replacing a missing or unnamed account with
 * the first account not marked integrated, or null if there is none.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.Account
import app.database2.CapitalSqliteRepository

// Falls back to the first non-integrated account when the selected one has no name.
internal suspend fun FormIncomeActivity.loadAccount(): Account? = withContext(Dispatchers.IO) {
    (intent.extras ?: Bundle()).let { extras ->
        appPreferences.run {
            // The account id comes from the intent extra if present, otherwise from the stored
            // "id_capital" preference, otherwise 0.
            CapitalSqliteRepository.getInstance(this@loadAccount).getByIndex(
                extras.getInt(
                    "br.com.lanvato.utils.LanvatoIntent.idAccount",
                    getInt("id_capital", 0)
                )
            )
        }.let { account -> if (account?.nome.isNullOrEmpty()) CapitalSqliteRepository.getInstance(this@loadAccount).all.firstOrNull { !it.isIntegrated } else account }
    }
}
