/*
 * Writes the string "credito" under the key "tipo" into the given Bundle.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal object CreditEventBundler : (Bundle) -> Unit {
    override fun invoke(putCreditType: Bundle): Unit =
        putCreditType.putString("tipo", "credito")
}
