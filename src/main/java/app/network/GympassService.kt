/*
 * Records one Gympass usage per calendar day in the local UserActivityDAO, uploads the unsent
 * records, and wraps two Retrofit endpoints for status and events. fetchStatus and sendEvent
 * enqueue their calls and report through ResultCallback. sendLogs inserts at most one record for
 * today and then always runs syncLogs. syncLogs sends every unsent record in one batch on the IO
 * dispatcher and marks those records sent only when the call returns Result.Success. The DAO is
 * the state the two suspend functions share, so records left unsent are retried on a later
 * sendLogs call.
 */
package app.network

import android.content.Context
import android.content.SharedPreferences
import app.database.UserActivityDAO
import app.domain2.AnalyticsEvent
import app.extensions.isLicensed
import app.extensions.isSameDay
import app.network.api.GympassApi
import app.result.Result
import app.result.ResultWrapper
import app.ui3.today
import banking.institution.UserActivity
import br.com.lanvato.dto.partnership.gympass.GympassEvent
import br.com.lanvato.dto.partnership.gympass.GympassStatusResponse
import br.com.lanvato.dto.partnership.gympass.GympassUsageDay
import br.com.lanvato.dto.partnership.gympass.GympassUsageLog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * GympassService
 *
 * Responsável por:
 * 1. Verificar o status do Gympass no servidor
 * 2. Enviar eventos do Gympass para o servidor
 * 3. Registrar que o usuário utilizou o app e disparar todos os logs locais de acesso para o backend.
 */
object GympassService : KoinComponent {

    /**
     * Koin resolves these lazily, on first use of each property rather than when the object is
     * created.
     */
    private val eventDao: UserActivityDAO by inject()
    private val gympassApi: GympassApi by inject()

    // ---------------------------------------------------------
    // STATUS DO GYMPASS
    // ---------------------------------------------------------

    interface ResultCallback<T> {
        fun onSuccess(data: T)
        fun onError(error: Throwable)
    }

    /**
     * Returns at once; the outcome arrives later through the callback.
     */
    fun fetchStatus(callback: ResultCallback<GympassStatusResponse>) {

        gympassApi.getGympassStatus()
            .enqueue(object : Callback<GympassStatusResponse> {

                override fun onResponse(
                    call: Call<GympassStatusResponse>,
                    response: Response<GympassStatusResponse>
                ) {
                    // A response without a body, such as a non-2xx reply or an empty success,
                    // reaches the caller as onError.
                    val status = response.body() ?: return callback.onError(HttpException(response))
                    callback.onSuccess(status)
                }

                override fun onFailure(
                    call: Call<GympassStatusResponse>,
                    t: Throwable
                ) {
                    callback.onError(t)
                }
            })
    }


    // ---------------------------------------------------------
    // REGISTRO LOCAL
    // ---------------------------------------------------------

    suspend fun sendLogs(context: Context) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("App", 0)
        val partnershipKey = sharedPreferences.getString("premium_partner_key", "") ?: ""

        // Only the exact stored value "GymPass" proceeds. A missing key or any other key skips
        // both the insert and the sync, so pending records wait for a later call.
        if(partnershipKey.isNotEmpty() && partnershipKey == "GymPass"){

            val userEvent = UserActivity(
                activity = AnalyticsEvent.GYMPASS.name,
                eventWasSent = false,
                date = today().time
            )

            val allEvents = eventDao.getGympassActivities()
            // Sent records also count here. If the app is opened twice on the same day, or today's
            // record was already uploaded, nothing new is inserted.
            val hasLogToday = allEvents.any { it.date.isSameDay(userEvent.date) }

            if (!hasLogToday) {
                eventDao.insertActivity(userEvent)
            }

            // Runs even when nothing was inserted, so records whose earlier upload failed are
            // retried.
            syncLogs(context)
        }
    }

    // ---------------------------------------------------------
    // ENVIO DE EVENTO
    // ---------------------------------------------------------

    fun sendEvent(
        event: GympassEvent,
        callback: ResultCallback<Boolean>
    ) {

        gympassApi.sendGympassEvent(event)
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // A non-2xx reply is reported as onSuccess(false); onError is reserved for
                    // failures where no response was received.
                    callback.onSuccess(response.isSuccessful)
                }

                override fun onFailure(
                    call: Call<ResponseBody>,
                    t: Throwable
                ) {
                    callback.onError(t)
                }
            })
    }

    // ---------------------------------------------------------
    // SINCRONIZAÇÃO DE LOGS (ACCESS)
    // ---------------------------------------------------------

    private suspend fun syncLogs(context: Context) = withContext(Dispatchers.IO) {
        val nonSentEvents = eventDao.getGympassActivities().filterNot { it.eventWasSent }

        // Without a license the records stay unsent for a later call.
        if (nonSentEvents.isEmpty() || !context.isLicensed()) return@withContext

        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // Dates are written in UTC, so a record made at 22:00 in a UTC-3 zone is sent as 01:00 on
        // the next day.
        format.timeZone = TimeZone.getTimeZone("UTC")

        val dtos = nonSentEvents.map {
            GympassUsageDay(
                date = format.format(it.date)
            )
        }

        try {
            val apiResult = ResultWrapper.safeApiCall(Dispatchers.IO) {
                gympassApi.logAccess(GympassUsageLog(gympassUsageDays = dtos))
            }
            
            // Any other result leaves the batch unsent, and the whole batch is sent again next
            // time.
            if (apiResult is Result.Success) {
                // Marks only the records fetched at the start of this sync, so a record inserted
                // while the upload runs stays unsent.
                eventDao.markAllSent(nonSentEvents)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
