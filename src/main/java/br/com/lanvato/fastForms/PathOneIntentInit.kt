/*
 * An intent initializer that writes PATH_ONE under the path extra; FastTransactionActivity applies
 * it for WIDGET_ACTION_NEW_WRITE.
 */
package br.com.lanvato.fastForms

import android.content.Intent
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_EXTRA
import br.com.lanvato.fastForms.FastTransactionActivity.Companion.PATH_ONE

internal object PathOneIntentInit : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra(PATH_EXTRA, PATH_ONE)
    }
}
