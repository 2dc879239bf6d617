/*
 * When invoked with an Intent, stores the held account's id as an extra under a fixed string key
 * and returns nothing.
 */
package br.com.lanvato.views.activities

import app.model.Account
import android.content.Intent
import kotlin.jvm.internal.Lambda

class AccountIdExtraSetter(private val account: Account) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(it: Intent) {
        putAccountId(it)
    }

    private fun putAccountId(intent: Intent) {
        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idAccount", account.id)
    }
}
