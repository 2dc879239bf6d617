/*
 * An intent initializer that sets the flags to exactly FLAG_ACTIVITY_SINGLE_TOP, dropping any
 * flags set earlier.
 */
package br.com.lanvato.fastForms

import android.content.Intent

internal object SingleTopIntentInit : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
}
