/*
 * Intent initializer that sets the tipo extra to 8 for the payments screen.
 */
package br.com.lanvato.views.activities

import android.content.Intent

object PaymentsIntentInitializer : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("tipo", 8)
    }
}
