/*
 * Wraps the Nubank endpoints of NubankApi in callback methods and coroutine wrappers. Each
 * callback method builds a request body, enqueues a Retrofit call and routes the outcome to one of
 * three lambdas. A 2xx response goes to success, an error body that parses as
 * IntegrationBadRequestBody goes to bad request, and a parse failure or transport failure goes to
 * the generic error. The suspend functions turn those three lambdas into one result: a value, a
 * plain Exception, or IntegrationBadRequestException.
 */
package br.com.lanvato.integration.nubank.data

import app.associate.IntegrationBadRequestBody
import br.com.lanvato.entities.IntegrationMode
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import nubank.NubankAuthBody
import nubank.NubankIntegrationBody
import nubank.remote.NubankApi
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NubankService : KoinComponent {
    /**
     * Carries the parsed error body to coroutine callers, so they can read the server's error
     * fields after catching it.
     */
    class IntegrationBadRequestException(val error: IntegrationBadRequestBody) : Exception()

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the Koin lookup runs on first access without
     * synchronization, and later accesses reuse the resolved instance.
     */
    private val apiHolder = lazy(LazyThreadSafetyMode.NONE) { get<NubankApi>() }

    private val api
        get() = apiHolder.value


    /**
     * Posts the account id to deleteAccount as a JSON object with an accountId property. It is
     * private and is called only through sendAccountIdAwait.
     */
    private fun sendAccountId(
        account: Int,
        success: () -> Unit,
        generic: () -> Unit,
        error: (IntegrationBadRequestBody) -> Unit
    ) {
        api.deleteAccount(JsonObject().apply { addProperty("accountId", account) }).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The early return keeps the error parsing from running after success, so exactly
                // one lambda runs per response.
                if (response.isSuccessful) return success()

                try {
                    // A non-2xx response is read as an error body. If reading or parsing throws,
                    // the catch falls back to generic.
                    error(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception) {
                    generic.invoke()
                }
            }

            // Network failures, timeouts and a cancelled call arrive here and take the generic
            // path, and t is discarded.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = generic.invoke()
        })
    }


    /**
     * Bridges loginWithDevice to a suspend call, passing accountId as login and token as password.
     * Because loginWithDevice reports login on success, the result is the accountId passed in:
     * authenticate("d1", "42", "t") returns "42".
     */
    suspend fun authenticate(deviceId: String, accountId: String, token: String): String =
        suspendCancellableCoroutine { cont ->
            loginWithDevice(deviceId, accountId, token, { cont.resume(it) }, { cont.resumeWithException(Exception()) }, { cont.resumeWithException(
                IntegrationBadRequestException(it)) })
        }

    fun loginWithDevice(
        deviceId: String,
        login: String,
        password: String,
        onSuccess: (String) -> Unit,
        onError: () -> Unit,
        onBadRequest: (IntegrationBadRequestBody) -> Unit
    ) {
        // The response body is never read, so the String handed to onSuccess is the caller's
        // login, not data from the server.
        api.authenticate(NubankAuthBody(deviceId, login, password)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) return onSuccess(login)

                try {
                    onBadRequest(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception) {
                    onError.invoke()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError.invoke()
        })
    }

    /**
     * The named arguments leave NubankAuthBody's device id at its default. Here onBadRequest comes
     * before onError, which is the reverse of the other methods' parameter order.
     */
    fun loginWithCredentials(login: String, password: String, onSuccess: () -> Unit, onBadRequest: (IntegrationBadRequestBody) -> Unit, onError: () -> Unit) {
        api.changePassword(NubankAuthBody(login = login, password = password)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) return onSuccess.invoke()

                try {
                    onBadRequest(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception) {
                    onError.invoke()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError.invoke()
        })
    }

    /**
     * The generic lambda becomes a plain Exception with no message, while a parsed error body
     * becomes IntegrationBadRequestException. Callers catch the latter to tell the two cases
     * apart.
     */
    suspend fun sendAccountIdAwait(account: Int): Unit = suspendCancellableCoroutine { cont ->
        sendAccountId(account, { cont.resume(Unit) }, { cont.resumeWithException(Exception()) }, { er ->
                cont.resumeWithException(IntegrationBadRequestException(er))
        })
    }

    /**
     * Same bridging as sendAccountIdAwait, but over removeCard.
     */
    suspend fun removeCardAwait(card: Int): Unit = suspendCancellableCoroutine { cont ->
        removeCard(card, { cont.resume(Unit) }, { cont.resumeWithException(Exception()) }, { er ->
            cont.resumeWithException(IntegrationBadRequestException(er))
        })
    }

    fun removeCard(card: Int, onSuccess: () -> Unit, onError: () -> Unit, onBadRequest: (IntegrationBadRequestBody) -> Unit) {
        // Posts the card id to deleteCard as a JSON object with a cardId property. The outcome
        // handling matches the other callback methods.
        api.deleteCard(JsonObject().apply { addProperty("cardId", card) }).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) return onSuccess.invoke()

                try {
                    onBadRequest(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception) {
                    onError.invoke()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError.invoke()
        })
    }

    fun submitIntegration(
        mode: IntegrationMode,
        body: NubankIntegrationBody,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onBadRequest: (IntegrationBadRequestBody) -> Unit
    ) {
        // One callback object serves both modes, so ACCOUNT and CREDIT_CARD get identical outcome
        // handling.
        val callback = object  : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) return onSuccess.invoke()
                try {
                    onBadRequest(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception){
                    onError.invoke()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError.invoke()
        }

        // For any mode other than ACCOUNT or CREDIT_CARD, no request is enqueued and none of the
        // three callbacks is invoked.
        when (mode) {
            IntegrationMode.ACCOUNT -> api.startAccountIntegrationCall(body).enqueue(callback)
            IntegrationMode.CREDIT_CARD -> api.startCardIntegration(body).enqueue(callback)
            else -> Unit
        }

    }

    fun cancelIntegration(
        mode: IntegrationMode,
        body: NubankIntegrationBody,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onBadRequest: (IntegrationBadRequestBody) -> Unit
    ) {
        val callback = object  : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) return onSuccess.invoke()
                try {
                    onBadRequest(Gson().fromJson(response.errorBody()?.string(), IntegrationBadRequestBody::class.java))
                } catch (ex: Exception){
                    onError.invoke()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError.invoke()
        }

        // Same mode dispatch as submitIntegration, but to the switchToAutomatic endpoints. Other
        // modes again send nothing and call no callback.
        when (mode) {
            IntegrationMode.ACCOUNT -> api.switchToAutomaticAccount(body).enqueue(callback)
            IntegrationMode.CREDIT_CARD -> api.switchToAutomaticCard(body).enqueue(callback)
            else -> Unit
        }

    }

}
