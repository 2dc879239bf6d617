/*
 * Implements AppDataRepository over three sources: RegistrationApi for registration options,
 * fields, progress, zip code lookup and saves; FirebaseRemoteConfig for a flag and a day count;
 * and SharedPreferences for two booleans. Each remote call runs through ResultWrapper.safeApiCall
 * on the injected dispatcher, Dispatchers.IO unless another is passed, and returns its Result. The
 * preference methods form setter/getter pairs over one key each. Each setter stores the negated
 * argument, and its getter negates it again on read.
 */
package app.repository2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.lookup.BirthDate
import app.lookup.Cpf
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationFieldsResponse
import app.lookup.CompleteRegistrationOptionsResponse
import app.lookup.CompleteRegistrationProgressResponse
import app.lookup.ZipCodeResponse
import app.remote2.RegistrationApi
import app.result.Result
import app.result.ResultWrapper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CompleteRegistrationRepositoryImpl(
    private val remoteService: RegistrationApi,
    private val remoteConfig: FirebaseRemoteConfig,
    private val localPreferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AppDataRepository {

    override suspend fun getSettings(): Result<CompleteRegistrationOptionsResponse> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.getRegistrationOptions()
        }
    }

    override suspend fun saveSettings(fields: CompleteRegistrationFields): Result<Unit> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.completeRegistration(fields)
        }
    }

    override suspend fun getUserProfile(): Result<CompleteRegistrationFieldsResponse> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.getRegistrationResult()
        }
    }

    override suspend fun getPostById(query: String): Result<ZipCodeResponse> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.searchZipCode(query)
        }
    }

    override suspend fun setNotificationsEnabled(enabled: Boolean) {
        // commit = true writes synchronously. For example, setNotificationsEnabled(true) stores
        // false under PREF_KEY_DIALOG_ENABLED, which isOnboardingDone later reads back.
        localPreferences.edit(commit = true) {
            putBoolean(PREF_KEY_DIALOG_ENABLED, !enabled)
        }
    }

    override suspend fun isPremium(): Boolean {
        // Read from remote config under the dialog-enabled key, which is a separate source from
        // the local PREF_KEY_DIALOG_ENABLED entry.
        return remoteConfig.getBoolean(REMOTE_CONFIG_KEY_DIALOG_ENABLED)
    }

    override suspend fun isLoggedIn(): Boolean {
        // Paired with setDarkMode through PREF_KEY_DIALOG_SHOWN_TIME. setDarkMode(false) stores
        // true, which is read back here as false. An unset key defaults to true and so also yields
        // false.
        return localPreferences
            .getBoolean(PREF_KEY_DIALOG_SHOWN_TIME, true)
            .not()
    }


    override suspend fun isOnboardingDone(): Boolean {
        // An unset key defaults to true, so this returns false until setNotificationsEnabled runs.
        // After setNotificationsEnabled(true), the stored false is negated to true.
        return localPreferences
            .getBoolean(PREF_KEY_DIALOG_ENABLED, true)
            .not()
    }

    override suspend fun setDarkMode(enabled: Boolean) {
        localPreferences.edit(commit = true) {
            putBoolean(PREF_KEY_DIALOG_SHOWN_TIME, !enabled)
        }
    }

    override suspend fun registerDevice(registrationDate: String): Result<Unit> {
        return ResultWrapper.safeApiCall(dispatcher) {
            // The date string is wrapped in a BirthDate built from it before being sent.
            remoteService.saveBirthDate(BirthDate(registrationDate))
        }
    }

    override suspend fun getAppVersion(): Result<CompleteRegistrationProgressResponse> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.getRegistrationProgress()
        }
    }

    /**
     * email is sent as the Cpf body's cpf and display as its userId.
     */
    override suspend fun updateProfile(email: String, display: String): Result<Unit> {
        return ResultWrapper.safeApiCall(dispatcher) {
            remoteService.saveCpf(Cpf(cpf = email, userId = display))
        }
    }

    override suspend fun getLastSyncTime(): Long {
        // Returned as-is from remote config under the interval-days key, with no unit conversion
        // here.
        return remoteConfig.getLong(REMOTE_CONFIG_KEY_DIALOG_INTERVAL_IN_DAYS)
    }

    companion object {
        internal const val REMOTE_CONFIG_KEY_DIALOG_ENABLED = "complete_registration_dialog_enabled"
        internal const val REMOTE_CONFIG_KEY_DIALOG_INTERVAL_IN_DAYS = "complete_registration_dialog_interval_days"
        internal const val PREF_KEY_DIALOG_SHOWN_TIME = "show_complete_registration_dialog_update"
        internal const val PREF_KEY_DIALOG_ENABLED = "show_complete_registration_dialog"
    }
}
