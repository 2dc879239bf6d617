package br.com.lanvato.splash

import ads.rewarded.InterstitialFloorManager
import analytics.trackEvent
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity
import br.com.lanvato.dto.UserInfoDTO
import br.com.lanvato.dto.UserInfoResponse
import br.com.lanvato.onboarding.OnboardingWelcomeActivity
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import interstitial.DefaultInterstitialFloorManager
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import notification.AlarmScheduler
import app.notification2.DailyReminderScheduler
import app.repository.FilterDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.settings.AppSettings

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivity : AppCompatActivity() {
    private val interstitialManager: InterstitialFloorManager by lazy { DefaultInterstitialFloorManager() }

    private val preferences: SharedPreferences
        get() = getPreferences(MODE_PRIVATE)

    private var isNewAuthPresent: Boolean = false

    // Waits at most five seconds for the interstitial and reports a timeout.
    private suspend fun fetchInterstitialAsync(requestAds: Boolean) = coroutineScope {
        async {
            // When ads are not requested, the result is null, just as on timeout, but no timeout
            // event is tracked.
            if (!requestAds) return@async null
            // The explicit Unit type makes the block's own result non-null, so a null result means
            // only that five seconds passed before the request finished.
            val adsLoaded = withTimeoutOrNull<Unit>(5000L) {
                interstitialManager.requestInterstitialSync()
            }
            if (adsLoaded == null) {
                trackEvent("SPLASH_TIME_OUT_EXCEEDED")
            }
            adsLoaded
        }
    }

    private suspend fun fetchUserInfo(request: Call<UserInfoResponse>): UserInfoDTO =
        suspendCancellableCoroutine { continuation ->
            request.enqueue(object : Callback<UserInfoResponse> {
                override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                    val body = response.body()
                    // A missing body and a non-2xx status both surface as an IOException, while
                    // transport errors arrive through onFailure, so the caller sees each outcome
                    // as a value or a throw.
                    if (body != null && response.isSuccessful) {
                        continuation.resume(body.userInfo)
                    } else {
                        continuation.resumeWithException(IOException("Request dit not succeed"))
                    }
                }

                override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }

    private suspend fun removeSavedFiltersAsync() = coroutineScope {
        async {
            // The flag defaults to true, so this runs on first launch. It is cleared only after
            // removeAll returns, so a throw leaves it set for the next launch.
            if (preferences.getBoolean("deletarFiltrosSalvos", true)) {
                val fDao = FilterDao.getInstance(applicationContext)
                fDao.removeAll()

                saveBoolPref("deletarFiltrosSalvos")
            }
        }
    }

    private suspend fun saveBoolPref(key: String) {
        preferences.edit().putBoolean(key, false).apply()
    }

    private suspend fun scheduleAlarmAsync() = coroutineScope {
        async {
            // Same one-time pattern: the alarms are scheduled until the flag is first written as
            // false.
            if (preferences.getBoolean("agendarNovosAlarmes", true)) {
                DailyReminderScheduler.scheduleReminderSafely(this@SplashScreenActivity)
                AlarmScheduler.scheduleAlarms(this@SplashScreenActivity)
                saveBoolPref("agendarNovosAlarmes")
            }
        }
    }

    private suspend fun checkDeepLink(link: Uri) {
    }

    private suspend fun resolveDeepLink(link: Uri): Bundle? {
        // Query parameters cannot be read from an opaque URI, so that check must come first; a
        // null result sends the caller to the invite path.
        if (link.isOpaque || link.queryParameterNames.isEmpty()) return null
        return Bundle().apply {
            for (name in link.queryParameterNames) {
                // For a repeated name, only its first value is kept.
                putString(name, link.getQueryParameter(name))
            }
        }
    }

    private fun openGympass(extras: Bundle?) {
        if (isNewAuthPresent) {
            // A negative request code means no result is delivered back. Finishing afterwards
            // keeps the splash out of the back stack.
            startActivityForResult(Intent(this, LanvatoAuthenticationActivity::class.java).apply {
                if (extras != null) {
                    putExtras(extras)
                }
            }, -1, null)
        } else {
            startActivityForResult(Intent(this, OnboardingWelcomeActivity::class.java).apply {
                if (extras != null) {
                    putExtras(extras)
                }
            }, -1, null)
        }
        finish()
    }

    private fun navigateAfterLogin() {
        openGympass(intent.extras)
    }

    private suspend fun handlePendingDynamicLinkData(pendingLinkData: PendingDynamicLinkData?) = coroutineScope {
        if (pendingLinkData == null) {
            saveBoolPref("exibir_saldo")
            saveBoolPref("exibir_separacao")
            navigateAfterLogin()
            return@coroutineScope
        }

        // A missing link becomes Uri.EMPTY and resolves to no extras, so it takes the invite path.
        val deepLink = pendingLinkData.link ?: Uri.EMPTY
        checkDeepLink(deepLink)
        val extras = resolveDeepLink(deepLink)

        if (extras != null) {
            openGympass(extras)
            return@coroutineScope
        }

        // Without a resolvable link, start sign-in or onboarding carrying the invite data.
        if (isNewAuthPresent) {
            startActivityForResult(Intent(this@SplashScreenActivity, LanvatoAuthenticationActivity::class.java).apply {
                // The receiving screens read these exact keys.
                putExtra(
                    "invite_user_ley",
                    AppSettings.inviteUserKey
                )
                putExtra("invite_user_is_affiliate_key", AppSettings.inviteUserIsAffiliate)
            }, -1, null)
        } else {
            startActivityForResult(Intent(this@SplashScreenActivity, OnboardingWelcomeActivity::class.java).apply {
                putExtra("invite_user_ley", AppSettings.inviteUserKey)
                putExtra("invite_user_is_affiliate_key", AppSettings.inviteUserIsAffiliate)
            }, -1, null)
        }

        saveBoolPref("exibir_saldo")
        saveBoolPref("exibir_separacao")

        finish()
    }
}
