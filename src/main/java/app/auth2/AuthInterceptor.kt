/*
 * Signs each outgoing OkHttp request with a Bearer Authorization header and a lowercase
 * Accept-Language header, picking the token source on every call. intercept checks the
 * present_new_auth flag and then the session profile; only when both hold does TokenManager supply
 * the token. Otherwise the legacy path reads SharedPreferences and, for Firebase sign-ins, the
 * current user's ID token. Each remote lookup runs under runBlocking, so the OkHttp thread waits
 * for it, and legacy failures leave as IOException.
 */
package app.auth2

import android.content.SharedPreferences
import app.analytics2.RemoteConfigReader
import app.auth.token.TokenManager
import app.session.SessionRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Network interceptor that injects authentication headers into every request.
 *
 * When the new auth flow is enabled and active, it delegates token retrieval to
 * [TokenManager]. Otherwise, it falls back to the legacy Firebase-based flow.
 */
class AuthInterceptor(
    private val service: SessionRepository,
    private val remoteConfig: RemoteConfigReader,
    private val sharedPreferences: SharedPreferences,
    private val tokenManager: TokenManager,
    private val locale: Locale
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = when {
            // The && short-circuits, so the profile fetch runs only while present_new_auth is on.
            isNewAuthFlowEnabled() && didSignNewFlow() -> signRequestNew(chain.request())
            else -> buildLegacyRequest(chain.request())
        }
        return chain.proceed(request)
    }

    private fun signRequestNew(request: Request): Request = runBlocking {
        // A null access token becomes an empty string, so the header is sent as "Bearer " with
        // nothing after it.
        val token = tokenManager.getAccessToken().orEmpty()
        addAuthHeaders(request, token, languageTag)
    }

    // Blocks until the session service reports whether the user signed in through the new flow.
    private fun didSignNewFlow() = runBlocking {
        service.fetchProfile().didSignNewFlow
    }

    private fun buildLegacyRequest(request: Request): Request {
        return try {
            val token = sharedPreferences.getString("token_v3_usuario", null)
            val hasSignedInByFirebase = sharedPreferences.getBoolean("HAS_SIGN_IN_BY_FIREBASE_PREFERENCE", false)
            // Without the Firebase flag, the stored token, or an empty one, is used as is. With
            // the flag, a missing Firebase user falls back to the stored token, and no user with
            // no token throws.
            if (!hasSignedInByFirebase) {
                addAuthHeaders(request, token.orEmpty(), languageTag)
            } else {
                val currentUser = FirebaseAuth.getInstance().currentUser
                when {
                    currentUser == null && token != null -> addAuthHeaders(request, token, languageTag)
                    currentUser != null -> {
                        when (val idToken = getTokenResult(currentUser)?.token) {
                            null -> throw IOException("ERROR_USER_TOKEN_EXPIRED")
                            else -> addAuthHeaders(request, idToken, languageTag)
                        }
                    }
                    else -> throw Exception("User is not logged in.")
                }
            }
        } catch (exception: Exception) {
            // The IOException thrown above also lands here; its cause is null, so it is rethrown
            // with the same message. Any other exception likewise keeps only its message, not its
            // cause.
            when (exception.cause) {
                is FirebaseAuthInvalidUserException -> throw IOException("ERROR_USER_TOKEN_EXPIRED")
                else -> throw IOException(exception.message)
            }
        }
    }

    private fun getTokenResult(firebaseUser: FirebaseUser): GetTokenResult? = runBlocking {
        // The flag decides whether getIdToken forces a server refresh or may return a cached,
        // still-valid token.
        if (remoteConfig.getBoolean("token_interceptor_force_refresh")) {
            firebaseUser.getIdToken(true).await()
        } else {
            firebaseUser.getIdToken(false).await()
        }
    }

    private fun addAuthHeaders(request: Request, token: String, languageTag: String): Request {
        // addHeader appends, so any matching header already on the request stays alongside these.
        return request.newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Accept-Language", languageTag)
            .build()
    }

    private fun isNewAuthFlowEnabled(): Boolean {
        return remoteConfig.getBoolean("present_new_auth")
    }

    private val languageTag: String
        get() = locale.toLanguageTag().lowercase()
}
