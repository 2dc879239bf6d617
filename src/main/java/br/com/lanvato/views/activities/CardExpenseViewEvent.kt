/*
 * Bundle extension lambda that sets one fixed view_location string entry.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

private val addCardExpenseLocationParam: Bundle.() -> Unit = {
    putString("view_location", "form_despesa_cartao")
}
