package br.com.lanvato.views.activities

import android.os.Bundle
import app.settings.AppSettings

/**
 * Puts the [AppSettings.userId] value under "ACCEPTED" in the given [Bundle].
 */
internal object AcceptedExtraInitializer : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("ACCEPTED", AppSettings.userId)
    }
}
