/*
 * Intent initializers for the "tipo" extra: invoking the object writes 1, while PUT_TIPO_EXTRA
 * writes 2.
 */
package br.com.lanvato.views.activities

import android.content.Intent

internal object TipoExtraInitializer : (Intent) -> Unit {

    override fun invoke(v: Intent) {
        v.putExtra("tipo", 1)
    }

    @JvmField
    val PUT_TIPO_EXTRA: (Intent) -> Unit = { intent ->
        intent.putExtra("tipo", 2)
    }
}
