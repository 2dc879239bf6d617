package br.com.lanvato.views.activities

import android.os.Bundle

// Marks an analytics event as a credit expense.
internal object CreditTypeBundleWriter : (Bundle) -> Unit {

    fun putCreditType(bundle: Bundle) {
        // Replaces any "tipo" value already in the bundle.
        bundle.putString("tipo", "credito")
    }

    override fun invoke(bundle: Bundle) {
        // invoke only delegates, so both call styles write the same pair.
        putCreditType(bundle)
    }
}
