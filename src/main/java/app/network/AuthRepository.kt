/*
 * Wraps the backend authentication endpoints behind Retrofit and pairs several of them with
 * Firebase sign-in, reporting each outcome to a ResponseCallback as either a response body or a
 * string resource id. Each public method writes the advertising id into the caller's AuthDTOBody
 * and enqueues one call; the Retrofit callbacks then settle the result. Non-2xx replies share one
 * pattern: the failure is recorded in Crashlytics, the error body is parsed as
 * AuthDTOResponseError and its errorCode is mapped through ErrorCode, falling back to generic
 * messages. Token login runs a chain: the backend login is followed by verifyUsernameLogin, which
 * may fall back to signInWithPassword; the backend response is held until Firebase answers.
 */
package app.network

import android.app.Activity
import app.affiliate.DialogServices
import app.backup.CloudUserFunctions
import app.backup.FirebaseAuthManager
import app.callback.ResponseCallback
import app.domain2.ErrorCode
import app.network.api.AuthApi
import app.repository2.AdvertisingRepository
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.dto.AuthDTOResponseError
import br.com.lanvato.dto.UserExist
import br.com.lanvato.retrofitServices.LanvatoAuthException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import model.AuthOutcome
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used only as the host for maintenance and update dialogs; every network result
 * reaches callers through the callbacks, not through the activity.
 */
class AuthRepository(private val activity: Activity) : KoinComponent {

    /**
     * LazyThreadSafetyMode.NONE resolves the dependency from Koin on first access without locking,
     * so concurrent first access from several threads could resolve it more than once.
     */
    private val apiService: AuthApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val advertisingIdProvider: AdvertisingRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    /**
     * Called only from signInWithToken once the backend has returned a non-empty id. The backend
     * response is passed along but is not delivered until the Firebase result is known.
     */
    private fun verifyUsernameLogin(
        authDTOBody: AuthDTOBody,
        id: String,
        callback: ResponseCallback<AuthDTOResponse>,
        response: Response<AuthDTOResponse>?
    ) {
        // A null username skips the whole block, so the callback is never invoked for that
        // request.
        authDTOBody.username?.let { username ->
            FirebaseAuthManager.signInOrSignUp(username, id) { authResultCode ->

                if (authResultCode == AuthOutcome.GenericFailure) {
                    // On GenericFailure the account is handed to migrateUserAuth with the password
                    // first, and only then is the held backend response turned into success or an
                    // error.
                    CloudUserFunctions.migrateUserAuth(id, authDTOBody.password)

                    // A null response cannot be unpacked, so it is reported as the generic error.
                    response?.let {
                        if (it.isSuccessful) {
                            it.body()?.let { data ->
                                callback?.onSuccess(data)
                            } ?: callback?.onError(R.string.error)

                        } else {

                            try {

                                // Produces text such as "name | Bad Request | 400" for the
                                // Crashlytics record.
                                val msg = "${authDTOBody.username} | ${it.message()} | ${it.code()}"
                                FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                                // Gson returns null for a null error body, and reading errorCode
                                // from that null throws inside the try, so a missing or unreadable
                                // body ends in server_error.
                                val gson = GsonBuilder().create()
                                val errorResponse =
                                    gson.fromJson(it.errorBody()?.string(), AuthDTOResponseError::class.java)

                                // Linear search of ErrorCode by key. A matching key yields that
                                // entry's messageRes, and an unknown key falls back to
                                // R.string.error.
                                ErrorCode.values().firstOrNull { er -> er.key == errorResponse.errorCode }?.let { error ->
                                    callback.onError(error.messageRes)
                                } ?: callback?.onError(R.string.error)

                            } catch (ex: Exception) {
                                // Any failure while logging or parsing is turned into
                                // server_error, so the caller still gets exactly one error.
                                ex.printStackTrace()
                                callback?.onError(R.string.server_error)
                            }
                        }
                    } ?: callback?.onError(R.string.error)

                } else if (authResultCode == AuthOutcome.UserNotFound) {

                    // Firebase reported no such user, so the same id and the held response are
                    // retried through a plain email/password sign-in.
                    signInWithPassword(authDTOBody, id, callback, response)

                } else {
                    // Every other Firebase outcome is reported as a wrong password, and the
                    // backend response is dropped.
                    callback.onError(R.string.senha_errada)
                }
            }
        }
    }

    /**
     * Reached only from verifyUsernameLogin. It needs both username and password; if either is
     * null, the callback never fires.
     */
    private fun signInWithPassword(
        authDTOBody: AuthDTOBody,
        id: String,
        callback: ResponseCallback<AuthDTOResponse>,
        response: Response<AuthDTOResponse>?
    ) {
        authDTOBody.username?.let { username ->
            authDTOBody.password?.let { password ->

                FirebaseAuthManager.signIn(username, password) { authResultCode ->

                    if (authResultCode == AuthOutcome.GenericFailure) {
                        // Same pattern as the username path: on GenericFailure, migrate with the
                        // password and then deliver the held backend response.
                        CloudUserFunctions.migrateUserAuth(id, authDTOBody.password)

                        response?.let {
                            if (it.isSuccessful) {
                                it.body()?.let { data ->
                                    callback.onSuccess(data)
                                } ?: callback?.onError(R.string.error)

                            } else {

                                // Error-body handling is identical to verifyUsernameLogin: a
                                // Crashlytics record, then an ErrorCode lookup, with server_error
                                // if parsing throws.
                                try {

                                    val msg = "${authDTOBody.username} | ${it.message()} | ${it.code()}"
                                    FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                                    val gson = GsonBuilder().create()
                                    val errorResponse =
                                        gson.fromJson(it.errorBody()?.string(), AuthDTOResponseError::class.java)

                                    ErrorCode.values().firstOrNull { er -> er.key == errorResponse.errorCode }?.let { error ->
                                        callback?.onError(error.messageRes)
                                    } ?: callback?.onError(R.string.error)

                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    callback?.onError(R.string.server_error)
                                }
                            }
                        } ?: callback?.onError(R.string.error)

                    } else {
                        // Every outcome other than GenericFailure ends with the support login
                        // message, and the backend response is not delivered.
                        callback.onError(R.string.erro_login_suporte)
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: no callback is involved. Only a GenericFailure from the credential sign-in
     * triggers migrateUserAuth, which here is called without a password.
     */
    private fun linkCredentialToUser(credential: AuthCredential, id: String) {
        // The Firebase result arrives asynchronously, after signUp has already reported to its
        // caller.
        FirebaseAuthManager.signInWithCredential(credential) { authResultCode ->

            if (authResultCode == AuthOutcome.GenericFailure) {
                CloudUserFunctions.migrateUserAuth(id)
            }
        }
    }

    fun signUp(
        authDTOBody: AuthDTOBody,
        credential: AuthCredential?,
        callback: ResponseCallback<AuthDTOResponse>
    ) {

        // Missing maintenance settings let the request proceed. When settings exist, both sign_in
        // and sign_up must be enabled, or the dialog is shown and the method returns before any
        // network call.
        AppSettings.getServerMaintenance()?.let { serverMaintenance ->
            if (!(serverMaintenance.sign_in && serverMaintenance.sign_up)) {
                DialogServices.showMaintenanceDialog(activity)
                callback.onError(R.string.maintenance_server_title)
                return
            }
        }

        // The update dialog is only shown; the sign-up request below is still sent.
        if (AppSettings.shouldForceUpdate(1001)) {
            DialogServices.showServerUpDialog(activity)
        }

        // Mutates the caller's body, so the same AuthDTOBody object carries the advertising id
        // after this call.
        authDTOBody.advertisingId = this.advertisingIdProvider.getAdvertisingId()
        apiService.authExternal(authDTOBody).enqueue(object : Callback<AuthDTOResponse> {
            override fun onFailure(call: Call<AuthDTOResponse>, t: Throwable) {

                // Network failures are reported through the reportAuthError extension before the
                // caller is told.
                t.reportAuthError(authDTOBody)

                callback?.onError(R.string.server_error)
                    ?: callback.onError(R.string.server_error)
            }

            override fun onResponse(
                call: Call<AuthDTOResponse>,
                response: Response<AuthDTOResponse>
            ) {
                // A 2xx reply with an empty body is treated as the generic error.
                if (response.isSuccessful) {
                    response.body()?.let { data ->
                        callback?.onSuccess(data)
                    } ?: callback?.onError(R.string.error)

                } else {

                    try {

                        val msg = "${authDTOBody.username} | ${response.message()} | ${response.code()}"
                        FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                        val gson = GsonBuilder().create()
                        val errorResponse =
                            gson.fromJson(response.errorBody()?.string(), AuthDTOResponseError::class.java)

                        // For example, an errorCode equal to one entry's key reports that entry's
                        // messageRes.
                        ErrorCode.values().firstOrNull { it.key == errorResponse.errorCode }?.let {
                            callback.onError(it.messageRes)
                        } ?: callback.onError(R.string.error)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        callback.onError(R.string.server_error)
                    }
                }

                // Vincula a credencial, se houver, ao id retornado na resposta
                response.body()?.id?.let { id ->
                    credential?.let {
                        // This runs after the callback has been notified. Only successful
                        // responses have a body here, so a credential is linked only after a
                        // successful sign-up, and the linking result never reaches the callback.
                        linkCredentialToUser(it, id)
                    }
                }
            }
        })
    }

    /**
     * Unlike signUp and signInWithToken, this checks no maintenance flags and shows no update
     * dialog. Network failures are not sent to Crashlytics.
     */
    fun registerUser(authDTOBody: AuthDTOBody, callback: ResponseCallback<AuthDTOResponse>) {

        authDTOBody.advertisingId = this.advertisingIdProvider.getAdvertisingId()
        apiService.authExternalFirebase(authDTOBody).enqueue(object : Callback<AuthDTOResponse> {
            override fun onFailure(call: Call<AuthDTOResponse>, t: Throwable) {
                callback.onError(R.string.server_error)
            }

            override fun onResponse(
                call: Call<AuthDTOResponse>,
                response: Response<AuthDTOResponse>
            ) {
                if (response.isSuccessful) {

                    response.body()?.let { data ->
                        callback?.onSuccess(data)
                    } ?: callback?.onError(R.string.error)

                } else {

                    try {

                        val msg = "${authDTOBody.username} | ${response.message()} | ${response.code()}"
                        FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                        val gson = GsonBuilder().create()
                        val errorResponse =
                            gson.fromJson(response.errorBody()?.string(), AuthDTOResponseError::class.java)

                        ErrorCode.values().firstOrNull { it.key == errorResponse.errorCode }?.let {
                            callback.onError(it.messageRes)
                        } ?: callback.onError(R.string.error)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        callback.onError(R.string.server_error)
                    }
                }

                // Migration is a follow-up after the caller has already been notified; it runs
                // only for successful replies whose body says migratedUser is false.
                if (response.isSuccessful) {
                    // Returns from onResponse when there is no body; the empty-body case was
                    // already reported as an error above.
                    val data = response.body() ?: return

                    if (!data.migratedUser) {
                        CloudUserFunctions.migrateUserAuth(data.id)
                    }
                }
            }
        })
    }

    /**
     * Sends no advertising id and does not parse error bodies. Any non-2xx reply or network
     * failure becomes R.string.error.
     */
    fun checkUserExists(email: String, callback: ResponseCallback<UserExist>) {
        apiService.verifyUserExists(email).enqueue(object : Callback<UserExist> {
            override fun onFailure(call: Call<UserExist>?, t: Throwable?) {
                callback.onError(R.string.error)
            }

            override fun onResponse(call: Call<UserExist>?, response: Response<UserExist>) {
                if (response.isSuccessful) {
                    // A successful reply with an empty body is passed on as null rather than as an
                    // error.
                    callback.onSuccess(response.body())
                } else {
                    callback.onError(R.string.error)
                }
            }
        })
    }

    /**
     * This is the only social path that skips maintenance checks, the update dialog and
     * Crashlytics reporting of network failures; the error-body handling matches the other
     * methods.
     */
    fun signInWithSocial(authDTOBody: AuthDTOBody, callback: ResponseCallback<AuthDTOResponse>) {

        authDTOBody.advertisingId = this.advertisingIdProvider.getAdvertisingId()
        apiService.loginFirebase(authDTOBody).enqueue(object : Callback<AuthDTOResponse> {
            override fun onFailure(call: Call<AuthDTOResponse>, t: Throwable) {
                callback.onError(R.string.server_error)
            }

            override fun onResponse(
                call: Call<AuthDTOResponse>,
                response: Response<AuthDTOResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { data ->
                        callback.onSuccess(data)
                    } ?: callback.onError(R.string.error)

                } else {

                    try {

                        val msg = "${authDTOBody.username} | ${response.message()} | ${response.code()}"
                        FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                        val gson = GsonBuilder().create()
                        val errorResponse =
                            gson.fromJson(response.errorBody()?.string(), AuthDTOResponseError::class.java)

                        ErrorCode.values().firstOrNull { it.key == errorResponse.errorCode }?.let {
                            callback.onError(it.messageRes)
                        } ?: callback.onError(R.string.error)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        callback.onError(R.string.server_error)
                    }
                }
            }
        })
    }

    /**
     * The callback is nullable: with null, the request is still sent to registerFirebase and
     * failures are still logged, but nobody is notified.
     */
    fun signInWithEmail(authDTOBody: AuthDTOBody, callback: ResponseCallback<AuthDTOResponse>?) {

        authDTOBody.advertisingId = this.advertisingIdProvider.getAdvertisingId()
        apiService.registerFirebase(authDTOBody).enqueue(object : Callback<AuthDTOResponse> {
            override fun onFailure(call: Call<AuthDTOResponse>, t: Throwable) {

                t.reportAuthError(authDTOBody)

                callback?.onError(R.string.server_error)
                    ?: callback?.onError(R.string.server_error)
            }

            override fun onResponse(
                call: Call<AuthDTOResponse>,
                response: Response<AuthDTOResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { data ->
                        callback?.onSuccess(data)
                    } ?: callback?.onError(R.string.error)

                } else {

                    // Parsing failures map to server_error, and an unknown error key maps to
                    // R.string.error.
                    try {

                        val msg = "${authDTOBody.username} | ${response.message()} | ${response.code()}"
                        FirebaseCrashlytics.getInstance().recordException(LanvatoAuthException(msg))

                        val gson = GsonBuilder().create()
                        val errorResponse =
                            gson.fromJson(response.errorBody()?.string(), AuthDTOResponseError::class.java)

                        ErrorCode.values().firstOrNull { it.key == errorResponse.errorCode }?.let {
                            callback?.onError(it.messageRes)
                        } ?: callback?.onError(R.string.error)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        callback?.onError(R.string.server_error)
                    }
                }
            }
        })
    }

    /**
     * Only the sign_in flag is checked here, whereas signUp requires both flags.
     */
    fun signInWithToken(authDTOBody: AuthDTOBody, callback: ResponseCallback<AuthDTOResponse>) {

        AppSettings.getServerMaintenance()?.let { serverMaintenance ->
            if (!serverMaintenance.sign_in) {
                DialogServices.showMaintenanceDialog(activity)
                callback.onError(R.string.maintenance_server_title)
                return
            }
        }

        // As in signUp, the update dialog does not stop the login request.
        if (AppSettings.shouldForceUpdate(1001)) {
            DialogServices.showServerUpDialog(activity)
        }

        authDTOBody.advertisingId = this.advertisingIdProvider.getAdvertisingId()
        apiService.login(authDTOBody).enqueue(object : Callback<AuthDTOResponse> {
            // Both parameters are nullable here. A null throwable skips reporting but still yields
            // server_error.
            override fun onFailure(call: Call<AuthDTOResponse>?, t: Throwable?) {

                t?.let { exception ->
                    exception.reportAuthError(authDTOBody)
                    callback.onError(R.string.server_error)
                } ?: callback.onError(R.string.server_error)
            }

            override fun onResponse(
                call: Call<AuthDTOResponse>?,
                response: Response<AuthDTOResponse>?
            ) {
                // The success flag is not checked: error replies carry no body, so they fall into
                // the null-id branch.
                val cloudResponseBody = response?.body()
                val id = cloudResponseBody?.id
                // Both a null and an empty id become the wrong-password message. For example, a
                // body with id "" reports senha_errada without touching Firebase.
                if (id == null || id.isEmpty()) {
                    callback.onError(R.string.senha_errada)

                } else {
                    // A non-empty id hands control to Firebase, and the callback is resolved later
                    // inside verifyUsernameLogin or signInWithPassword.
                    verifyUsernameLogin(authDTOBody, id, callback, response)
                }
            }
        })
    }
}
