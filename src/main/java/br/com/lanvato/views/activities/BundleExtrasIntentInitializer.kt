package br.com.lanvato.views.activities

import android.content.Intent
import android.os.Bundle

/**
 * Copies the content of [bundle] into an [Intent].
 */
internal class BundleExtrasIntentInitializer(
    private val bundle: Bundle
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Keys already in the intent with the same names are replaced by the bundle's values.
        intent.putExtras(bundle)
    }
}
