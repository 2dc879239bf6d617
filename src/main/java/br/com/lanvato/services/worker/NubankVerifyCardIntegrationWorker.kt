/*
 * Polls the remote API until card integration leaves the INTEGRATING state, then deletes the local
 * CREDIT_CARD-mode integration records. It makes the same hasNonIntegratedAccount call as the
 * account worker but reads statusCard from the response. With no stored records it succeeds
 * without a network call. Any non-success response, or a card still integrating, returns retry so
 * WorkManager runs it again.
 */
package br.com.lanvato.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import br.com.lanvato.entities.IntegrationMode
import kotlinx.coroutines.Dispatchers
import org.koin.core.KoinComponent
import integration.query.IntegrationByModeQuery
import nubank.remote.NubankApi
import domain.repository.IntegrationEntityStore
import app.result.ResultWrapper
import app.result.safeApiCall

class NubankVerifyCardIntegrationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Fetched from Koin lazily on first use, with no synchronization.
     */
    private val nubankApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<NubankApi>() }
    private val integrationStore by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<IntegrationEntityStore>() }

    override suspend fun doWork(): Result {
        val integrations = integrationStore.query(IntegrationByModeQuery(IntegrationMode.CREDIT_CARD))
        if (integrations.isEmpty()) return Result.success()

        val response = safeApiCall(Dispatchers.IO) { nubankApi.hasNonIntegratedAccount() }
        when (response) {
            is app.result.Result.Success -> {
                // Keep retrying while the card is still being integrated
                return if(response.data.statusCard?.status == "INTEGRATING") {
                    Result.retry()
                } else {
                    // A null statusCard also lands here, so the records are deleted when no status
                    // comes back.
                    integrations.forEach { integrationStore.delete(it) }
                    Result.success()
                }
            }
            else -> return Result.retry()
        }
    }
}
