package br.com.lanvato.views.activities

import android.content.Intent

internal object TipoExtraInitializer : (Intent) -> Unit {

    override fun invoke(v: Intent) {
        // Overwrites any existing "tipo" extra with the integer 1.
        v.putExtra("tipo", 1)
    }
}
