/*
 * Writes the provider type's code into a bundle under the key origem; invoke and fillBundle do the
 * same.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import model2.ProviderType

class MainActivityOriginBundleSetter(private val providerType: ProviderType?) :
    (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) = fillBundle(bundle)

    fun fillBundle(bundle: Bundle) {
        // A null provider type leaves the bundle untouched.
        providerType?.code?.let { bundle.putInt("origem", it) }
    }

}
