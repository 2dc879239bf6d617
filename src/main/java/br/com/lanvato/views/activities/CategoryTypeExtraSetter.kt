/*
 * Puts the integer 0 under "EXTRA_CATEGORY_TYPE" in any Intent it is invoked with.
 */
package br.com.lanvato.views.activities

import android.content.Intent

internal object CategoryTypeExtraSetter : (Intent) -> Unit {
    override fun invoke(putCategoryType: Intent) {
        putCategoryType.putExtra("EXTRA_CATEGORY_TYPE", 0)
    }
}
