/*
 * Fills the bundle given to logEvent with ACTION set to BIRTH_DATE_SENT.
 */
package br.com.lanvato.terms.askAge

import android.os.Bundle

internal object BirthDateSentEvent : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("ACTION", "BIRTH_DATE_SENT")
    }
}
