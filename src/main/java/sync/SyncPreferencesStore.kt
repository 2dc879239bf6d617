/*
 * Exposes one stored preference string as a StringSource token.
 */
package sync

import android.content.SharedPreferences
import app.di18.StringSource

class SyncPreferencesStore(private val preferences: SharedPreferences): StringSource {

    /**
     * Returns null when that key was never written.
     */
    override fun getToken() =
        preferences.getString("data_ultima_atualizacao", null)

}
