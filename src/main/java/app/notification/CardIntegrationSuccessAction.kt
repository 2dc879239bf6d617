/*
 * Handles a card-integration success. It finds the stored authentication record named by the
 * Bundle, logs a card event for three banks, updates or inserts that record, broadcasts a
 * successful sync and posts a notification. The lookup in findMatchingIntegration feeds both the
 * storage step and createIntegrationIntent, so that single result decides what is saved and where
 * a tap lands. With no match, nothing is stored and the notification opens the splash screen with
 * no extras. The sync is reported as a success in every case.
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
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.splash.SplashScreenActivity
import integration2.IntegrationAuthenticationEntity
import integration2.IntegrationAuthenticationStatus
import domain.repository.IntegrationStore
import integrator2.SyncBroadcaster

class CardIntegrationSuccessAction(
    private val integrationAuthenticationRepository: IntegrationStore
) : IntegrationAction {

    /**
     * Returns the first stored record whose institution id and user name equal the payload's, or
     * null when either payload field is null or empty or when nothing matches. Example: user_name
     * "u1" and institution_id "341" with no user_name2 return the first record holding those two
     * values, whatever its userName2.
     */
    private fun findMatchingIntegration(bundle: Bundle): IntegrationAuthenticationEntity? {
        val userName = bundle.getString("user_name")
        val institutionId = bundle.getString("institution_id")

        if (institutionId.isNullOrEmpty() || userName.isNullOrEmpty()) return null

        // The second user name only has to match when the payload carries one.
        return integrationAuthenticationRepository.getAll().firstOrNull { auth ->
            auth.financialInstitutionId == institutionId &&
                    auth.userName == userName &&
                    (bundle.getString("user_name2", "") == "" || auth.userName2 == bundle.getString("user_name2"))
        }
    }

    /**
     * With a record, the intent carries the open target plus the record's mode, bank and
     * authentication id. With null, it is a bare splash intent without the forced-sync extra that
     * the other actions add.
     */
    private fun createIntegrationIntent(context: Context, integration: IntegrationAuthenticationEntity?): Intent {
        return Intent(context, SplashScreenActivity::class.java).apply {
            integration?.let {
                putExtra("open", "tela_integration")
                putExtra("br.com.lanvato.utils.LanvatoIntent.extra_mode", it.mode)
                putExtra("br.com.lanvato.utils.LanvatoIntent.extra_bank", it.bank)
                putExtra("br.com.lanvato.utils.LanvatoIntent.extra_auth", it.authenticationId)
            }
        }
    }

    private fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        intent: PendingIntent
    ) {
        val builder = NotificationCompat.Builder(context, "lanvato_channel_general")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // Random id from 1 to 9999; a repeat drawn while the earlier notification is shown
        // replaces it.
        val notificationId = (1..9999).random()

        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun execute(context: Context, args: Bundle) {
        val integrationAuth = findMatchingIntegration(args)

        integrationAuth?.let {
            // Only credit-card mode for these three banks logs an event; any other pair matches no
            // branch and logs nothing.
            when (it.mode to it.bank) {
                IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU -> logEvent("CARD_ITAU_INTEGRATION_DONE")
                IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA -> logEvent("CARD_CAIXA_INTEGRATION_DONE")
                IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER -> logEvent("CARD_SANTANDER_INTEGRATION_DONE")
            }

            // A missing or unparsable id counts as 0.
            val authenticationId =
                args.getString("authentication_id", "0").toIntOrNull() ?: 0

            // A nonzero id marks the record available and stores the id before the update.
            // Otherwise the matched record is passed to insert unchanged.
            if (authenticationId != 0) {
                it.status = IntegrationAuthenticationStatus.AVAILABLE
                it.authenticationId = authenticationId
                integrationAuthenticationRepository.update(it)
            } else {
                integrationAuthenticationRepository.insert(it)
            }
        }

        // Reported as a success even when no record matched.
        SyncBroadcaster.sendSyncResult(context, true)

        val title = args.getString("notificationTitle").orEmpty()
        val message = args.getString("notificationMessage").orEmpty()

        val intent = createIntegrationIntent(context, integrationAuth)
        // A per-notification request code keeps this pending intent, and its extras,
        // separate from those of the other actions that share the splash target.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        showNotification(context, title, message, pendingIntent)
    }
}
