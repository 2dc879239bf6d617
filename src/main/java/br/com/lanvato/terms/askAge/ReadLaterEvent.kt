/*
 * Fills the bundle given to logEvent with ACTION set to READ_LATER.
 */
package br.com.lanvato.terms.askAge

import android.os.Bundle

internal object ReadLaterEvent : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("ACTION", "READ_LATER")
    }
}
