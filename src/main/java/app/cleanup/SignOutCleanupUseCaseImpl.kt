/*
 * Signs the user out as a SyncTask by running a fixed cleanup order: preferences are cleared,
 * automatic sign-in is disabled, local data is wiped, then third-party sessions, tags, widgets,
 * backup and in-memory settings are handled. Steps inside runCatching fail silently, while an
 * exception from any other step ends performSync.
 */
package app.cleanup

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.core.coroutines.CoroutineScopes
import app.backup.PreferencesSync
import app.extensions.refreshWidgets
import app.net.api.SyncTask
import app.repository2.ContactKeyHandler
import app.settings.AppSettings
import app.util2.BackupUtils
import app.util2.FeatureFlags
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import kotlinx.coroutines.withContext

class SignOutCleanupUseCaseImpl(
    private val context: Context,
    private val salesForceSdkRepository: ContactKeyHandler,
    private val clearPreferencesUseCase: ClearPreferencesUseCase,
    private val databaseCleanupUseCase: DatabaseCleanupUseCase,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : SyncTask {
    private fun logOutFacebook() {
        // Logs out only when a current access token exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
    }

    private fun clearAppData() {
        AppSettings.userTokenV3 = null
        FeatureFlags.enabled = false

        // If cancelling notifications throws, the failure is swallowed and shortcut removal still
        // runs.
        runCatching {
            NotificationManagerCompat
                .from(context)
                .cancelAll()
        }

        // Dynamic shortcuts exist from API 25 onward, and the system service may be null, hence
        // the safe call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.getSystemService(ShortcutManager::class.java)
                ?.removeAllDynamicShortcuts()
        }
    }

    override suspend fun performSync() {
        withContext(contextProvider.getScope()) {
            clearPreferencesUseCase()

            val credentialsClient: CredentialsClient = Credentials.getClient(context)

            credentialsClient.disableAutoSignIn()

            // The returned Result is not examined, so a failed wipe does not stop the following
            // steps.
            databaseCleanupUseCase()

            logOutFacebook()

            salesForceSdkRepository.removeTag("")
            salesForceSdkRepository.clearTags()

            // If stopListening throws, the widget refresh is skipped too, but performSync
            // continues.
            runCatching {
                PreferencesSync
                    .stopListening()

                context.refreshWidgets()
            }

            runCatching {
                BackupUtils.createBackup(context)
            }

            clearAppData()
        }
    }
}
