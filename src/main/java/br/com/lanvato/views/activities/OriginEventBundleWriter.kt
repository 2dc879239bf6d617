/*
 * Given a Bundle, puts the origin's code under the "origem" int key; with a null origin nothing is
 * written.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import kotlin.jvm.internal.Lambda
import model2.ProviderType

class OriginEventBundleWriter(private val origin: ProviderType?) : Lambda<Unit>(1), (Bundle) -> Unit {
    override fun invoke(it: Bundle) {
        putOriginExtra(it)
    }

    private fun putOriginExtra(bundle: Bundle) {
        with(origin) {
            if (this != null) {
                bundle.putInt("origem", code)
            }
        }
    }
}
