/*
 * Handles an account-integration result carried in a Bundle. It writes back the stored
 * authentication records, inserts the integrations found for the bank, and stores whether the run
 * succeeded. It then logs an analytics event, broadcasts the outcome and posts a notification that
 * opens the splash screen with forceSync set to true. All of this runs in that fixed order inside
 * execute. Only the analytics event depends on the bank; every other step runs whether the
 * integration succeeded or failed.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import integration.action.IntegrationAction
import app.extensions.logEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.splash.SplashScreenActivity
import app.config.SettingsStore
import integration.query.IntegrationByBankQuery
import domain.repository.IntegrationEntityStore
import domain.repository.IntegrationStore
import integrator2.SyncBroadcaster

class AccountIntegrationSuccessAction(
    private val appConfigRepository: SettingsStore,
    private val integrationRepository: IntegrationEntityStore,
    private val integrationAuthenticationRepository: IntegrationStore,
) : IntegrationAction {

    override fun execute(context: Context, args: Bundle) {
        val bank = args.getString("bank").orEmpty()
        // Bundle.getString with a default returns that default for a missing or null entry, so the
        // elvis only satisfies Kotlin's nullable type. toBoolean is true only for "true" in any
        // letter case, so "yes" or "1" count as failure.
        val success = (args.getString("success", "false") ?: "false").toBoolean()

        // Every stored authentication record is passed back to insert, one at a time; an empty
        // store does nothing.
        integrationAuthenticationRepository.getAll().forEach {
            integrationAuthenticationRepository.insert(it)
        }

        // A query that throws is swallowed here, so no integration is inserted, yet the remaining
        // steps still run.
        runCatching {
            integrationRepository.query(IntegrationByBankQuery(bank))
        }.onSuccess { integrations ->
            integrations.forEach { integration ->
                integrationRepository.insert(integration)
            }
        }

        appConfigRepository.setFirstRun(success)

        if (IntegrationBank.fromString(bank) == IntegrationBank.NUBANK && success) {
            logEvent("NUCONTA_INTEGRATION_DONE")
        }

        SyncBroadcaster.sendSyncResult(context, success)

        val title = args.getString("notificationTitle")
        val message = args.getString("notificationMessage")

        val newIntent = Intent(context, SplashScreenActivity::class.java).apply {
            putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            newIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, "lanvato_channel_general")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // Drawn from 1 to 9999 inclusive; posting with an id that is still shown replaces that
        // notification.
        val notificationId = (1..9999).random()

        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
