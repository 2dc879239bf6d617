/*
 * Puts category type 1 into an intent under "EXTRA_CATEGORY_TYPE".
 */
package br.com.lanvato.views.activities

import android.content.Intent

internal val categoryTypeExtra: (Intent) -> Unit = { intent ->
    intent.putExtra("EXTRA_CATEGORY_TYPE", 1)
}
