/*
 * Replaces the intent's flags so that an already running MainActivity is brought to the front
 * instead of stacking another one.
 */
package br.com.lanvato.terms.askAge

import android.content.Intent

internal object MainActivityIntentConfigurer : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
}
