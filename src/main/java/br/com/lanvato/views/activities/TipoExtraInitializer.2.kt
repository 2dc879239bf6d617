package br.com.lanvato.views.activities

import android.content.Intent

internal fun interface TipoExtraInitializer {
    operator fun invoke(intent: Intent)

    companion object {
        // JvmField exposes the instance as a static field for Java callers.
        @JvmField
        val PUT_TIPO_EXTRA: TipoExtraInitializer = TipoExtraInitializer { intent ->
            intent.putExtra("tipo", 2)
        }
    }
}
