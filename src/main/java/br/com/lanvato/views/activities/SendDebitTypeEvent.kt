/*
 * Bundle extension lambda adding a single fixed tipo string entry.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

private val addDebitTypeParam: Bundle.() -> Unit = {
    putString("tipo", "debito")
}
