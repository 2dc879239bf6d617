/*
 * Handles a failed integration. It finds the stored authentication record named by the Bundle,
 * marks it as failed, broadcasts an unsuccessful sync and posts a notification. The single lookup
 * in findMatchingIntegration decides both which record is updated and whether the notification's
 * intent carries the integration-screen extras. The failure broadcast and the notification go out
 * even when no record matches.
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
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import integration2.IntegrationAuthenticationEntity
import integration2.IntegrationAuthenticationStatus
import domain.repository.IntegrationStore
import integrator2.SyncBroadcaster

class IntegrationFailureAction(
    private val integrationAuthenticationRepository: IntegrationStore
) : IntegrationAction {

    /**
     * A null or empty user_name or institution_id returns null before the store is read. Otherwise
     * the store's order decides which of several matching records is returned.
     */
    private fun findMatchingIntegration(bundle: Bundle): IntegrationAuthenticationEntity? {
        val accountName = bundle.getString("user_name")
        val institutionId = bundle.getString("institution_id")

        if (institutionId.isNullOrEmpty() || accountName.isNullOrEmpty()) return null

        // The second user name only has to match when the payload carries one.
        return integrationAuthenticationRepository.getAll().firstOrNull { auth ->
            auth.financialInstitutionId == institutionId &&
                    auth.userName == accountName &&
                    (bundle.getString("user_name2", "") == "" || auth.userName2 == bundle.getString("user_name2"))
        }
    }

    /**
     * A matched record adds the open target, mode and bank, but no authentication id. Null yields
     * a plain splash intent with no extras at all.
     */
    private fun createIntegrationIntent(context: Context, integration: IntegrationAuthenticationEntity?): Intent {
        return Intent(context, SplashScreenActivity::class.java).apply {
            integration?.let {
                putExtra("open", "tela_integration")
                putExtra("br.com.lanvato.utils.LanvatoIntent.extra_mode", it.mode)
                putExtra("br.com.lanvato.utils.LanvatoIntent.extra_bank", it.bank)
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

        // Random from 1 to 9999; an equal id that is still displayed gets replaced.
        val notificationId = (1..9999).random()

        // A failure to post is printed and swallowed after the record has already been updated.
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun execute(context: Context, args: Bundle) {
        val integrationAuth = findMatchingIntegration(args)

        // Only the status changes; the record goes to update and is never inserted here.
        integrationAuth?.let {
            it.status = IntegrationAuthenticationStatus.FAILURE
            integrationAuthenticationRepository.update(it)
        }

        // False whether or not a record was found.
        SyncBroadcaster.sendSyncResult(context, false)

        // A null title or message becomes an empty string before it reaches the builder.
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
