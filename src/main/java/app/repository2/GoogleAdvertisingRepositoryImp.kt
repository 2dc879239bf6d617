/*
 * Supplies the advertising id. fetchAdvertisingId asks the Adjust SDK for it on an IO thread,
 * caches the answer in SharedPreferences and returns whatever the cache then holds.
 * getAdvertisingId reads that cache without suspending.
 */
package app.repository2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.adjust.sdk.OnDeviceIdsRead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class GoogleAdvertisingRepositoryImp(
    private val context: Context,
    private val preferences: SharedPreferences,
) : AdvertisingRepository {
    override fun getAdvertisingId(): String? {
        return preferences.getString(KEY_AD_ID, null)
    }

    override suspend fun fetchAdvertisingId(): String? {
        return withContext(Dispatchers.IO) {
            // A thrown error is held by runCatching and the onSuccess save is skipped, leaving the
            // earlier cached id untouched.
            runCatching {
                // Suspends until Adjust invokes the callback. The id it passes, possibly null,
                // resumes the coroutine.
                suspendCancellableCoroutine<String?> { continuation ->
                    Adjust.getGoogleAdId(context.applicationContext, object : OnDeviceIdsRead {
                        override fun onGoogleAdIdRead(adId: String?) {
                            continuation.resume(adId)
                        }
                    })
                }
            }
                .onSuccess { googleAdId ->
                    preferences.edit { putString(KEY_AD_ID, googleAdId) }
                }

            // Reads the id back from preferences instead of using the fetched value. The
            // apply-style edit updates memory at once, so a fresh id is seen here.
            getAdvertisingId()
        }
    }

    companion object {
        private const val KEY_AD_ID = "google_advertising_Id"
    }
}
