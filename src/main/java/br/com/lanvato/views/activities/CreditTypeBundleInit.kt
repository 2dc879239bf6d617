package br.com.lanvato.views.activities

import android.os.Bundle

// Marks an analytics event as a credit expense.
internal object CreditTypeBundleInit : (Bundle) -> Unit {

    fun putCreditType(bundle: Bundle) {
        bundle.putString("tipo", "credito")
    }

    override fun invoke(bundle: Bundle) {
        putCreditType(bundle)
    }
}
