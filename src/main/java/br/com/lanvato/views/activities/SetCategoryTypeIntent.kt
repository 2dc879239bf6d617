/*
 * Intent extension lambda adding EXTRA_CATEGORY_TYPE as the integer extra 0.
 */
package br.com.lanvato.views.activities

import android.content.Intent

private val addCategoryTypeToIntent: Intent.() -> Unit = {
    putExtra("EXTRA_CATEGORY_TYPE", 0)
}
