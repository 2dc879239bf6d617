/*
 * An intent initializer that writes PATH_FOUR under the path extra; FastTransactionActivity
 * applies it for WIDGET_ACTION_NEW_TEXT.
 */
package br.com.lanvato.fastForms

import android.content.Intent
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_EXTRA
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_FOUR

internal object PathFourIntentInit : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra(PATH_EXTRA, PATH_FOUR)
    }
}
