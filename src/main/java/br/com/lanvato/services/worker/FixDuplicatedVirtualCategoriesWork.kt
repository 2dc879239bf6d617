/*
 * Removes duplicated virtual categories in the background, but only when the settings store
 * reports debug mode; otherwise it finishes at once with success.
 */
package br.com.lanvato.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.config.SettingsStore
import app.budget.DeleteDuplicatedVirtualCategoriesUseCase

class FixDuplicatedVirtualCategoriesWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    private val syncManager = DeleteDuplicatedVirtualCategoriesUseCase(context)
    private val sessionManager: SettingsStore by inject()

    override suspend fun doWork(): Result {
        if (!sessionManager.isDebug())
            return Result.success()
        // Any exception from the use case ends the work as failure rather than retry, so
        // WorkManager does not rerun it.
        try {
            syncManager.invoke()
        } catch (e: Exception) {
            return Result.failure()
        }
        return Result.success()
    }
}
