/*
 * An intent initializer that writes PATH_FIVE under the path extra; FastTransactionActivity
 * applies it for WIDGET_ACTION_NEW_PIE.
 */
package br.com.lanvato.fastForms

import android.content.Intent
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_EXTRA
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_FIVE

internal object PathFiveIntentInit : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra(PATH_EXTRA, PATH_FIVE)
    }
}
