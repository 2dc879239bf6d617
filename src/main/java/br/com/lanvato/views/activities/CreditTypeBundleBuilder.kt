package br.com.lanvato.views.activities

import android.os.Bundle

// Marks an analytics event as a credit expense.
internal object CreditTypeBundleBuilder : (Bundle) -> Unit {

    fun putCreditType(bundle: Bundle) {
        // Writes the same pair as CreditTypeBundleWriter and CreditTypeBundleInit.
        bundle.putString("tipo", "credito")
    }

    override fun invoke(bundle: Bundle) {
        putCreditType(bundle)
    }
}
