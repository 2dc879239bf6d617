/*
 * Bundle extension lambda adding fixed content_type and view_location strings.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

private val addExpenseAttachmentParams: Bundle.() -> Unit = {
    putString("content_type", "anexo")
    putString("view_location", "form_despesa")
}
