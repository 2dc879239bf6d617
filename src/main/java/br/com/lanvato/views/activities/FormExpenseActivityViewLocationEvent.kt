/*
 * A Bundle callback that stores view_location as form_despesa in the given bundle; invoke forwards
 * it to putViewLocation.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal object FormExpenseActivityViewLocationEvent: Function1<Bundle, Unit> {
    fun putViewLocation(bundle: Bundle) {
        bundle.putString("view_location", "form_despesa")
    }

    override fun invoke(p1: Bundle) {
        putViewLocation(p1)
    }
}
