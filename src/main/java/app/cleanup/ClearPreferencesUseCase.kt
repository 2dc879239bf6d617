/*
 * Clears the local and global SharedPreferences and then signs the session out. All of this
 * happens in one suspend call that runs on the context from contextProvider.scope.
 */
package app.cleanup

import android.content.SharedPreferences
import app.core.coroutines.CoroutineScopes
import app.session.SessionRepository
import kotlinx.coroutines.withContext

class ClearPreferencesUseCase(
    private val prefs: SharedPreferences,
    private val globalPrefs: SharedPreferences,
    private val preference: SessionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    suspend operator fun invoke(): Unit = withContext(contextProvider.scope) {
        /**
         * clean local use preferences
         */
        val editor = prefs.edit()
        editor.clear()
        // commit writes synchronously, unlike apply, so this store is already empty before the
        // next step runs.
        editor.commit()
        /**
         * clean global preferences
         */
        val editorGlobal = globalPrefs.edit()
        editorGlobal.clear()
        editorGlobal.commit()
        /**
         * clear main user data
         */
        preference.signOut()
    }

}
