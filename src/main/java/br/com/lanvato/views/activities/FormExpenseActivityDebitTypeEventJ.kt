/*
 * Sets tipo to debito on whichever Bundle it is invoked with, by way of putTipo.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal object FormExpenseActivityDebitTypeEventJ: Function1<Bundle, Unit> {
    fun putTipo(bundle: Bundle) {
        bundle.putString("tipo", "debito")
    }

    override fun invoke(p1: Bundle) {
        putTipo(p1)
    }
}
