/*
 * A Bundle callback that stores item_name as primeira_despesa; invoke only forwards the bundle to
 * putItemName.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal object FormExpenseActivityItemNameEvent: Function1<Bundle, Unit> {
    fun putItemName(bundle: Bundle) {
        bundle.putString("item_name", "primeira_despesa")
    }

    override fun invoke(p1: Bundle) {
        putItemName(p1)
    }
}
