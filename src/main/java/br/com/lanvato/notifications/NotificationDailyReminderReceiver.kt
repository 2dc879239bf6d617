/*
 * Handles the daily reminder broadcast by posting a rotating reminder notification. onReceive
 * reads the stored reminder index and maps it to a ReminderNotification for the title and body
 * texts. It then shows the notification, starts a WearSyncService with notifications enabled, and
 * stores the index plus one so the next broadcast uses the next reminder.
 */
package br.com.lanvato.notifications

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.activities.MainActivity
import app.domain2.ReminderNotification
import app.notification2.DailyReminderScheduler
import notification.NotificationHelper
import app.fixedtransfer.WearSyncService
import app.settings.AppSettings

class NotificationDailyReminderReceiver : BroadcastReceiver() {

    private fun showNotification(context: Context, title: String, body: String) {
        // Tapping the notification opens the splash screen with the extra open set to
        // tela_criar_despesa, and the parent stack declared for MainActivity is placed behind it
        // for back navigation.
        val intent = Intent(context, SplashScreenActivity::class.java)
        intent.putExtra("open", "tela_criar_despesa")

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras, and FLAG_IMMUTABLE stops other apps from changing the wrapped intent.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = NotificationHelper.getBuilderCompat(context)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, R.mipmap.ic_launcher
                )
            ).setSmallIcon(R.drawable.ic_logo_notification).setContentTitle(title)
            .setContentText(body)
            .setColor(ContextCompat.getColor(context, R.color.azul500))
            .setAutoCancel(true)
            .setShowWhen(true).setContentIntent(resultPendingIntent)

        // A fixed id means each reminder replaces the earlier one from this receiver that is still
        // shown, instead of stacking.
        val id = 4

        val mNotificationManager = NotificationManagerCompat.from(context)
        mNotificationManager.notify(id, mBuilder.build())

    }

    private fun scheduleReminder(context: Context) {
        val wearSyncService = WearSyncService()
        wearSyncService.setShowNotification(true)
        wearSyncService.start2(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val reminderIndex = DailyReminderScheduler.getReminderIndex(context)
        val reminderNotificationType = ReminderNotification.fromIndex(reminderIndex)

        val title = context.getString(reminderNotificationType.titleRes)
        // Only the second reminder type puts the user name into its body; if that lookup or
        // formatting throws, the generic lembrete_msg text is used instead.
        val body = if (reminderNotificationType == ReminderNotification.NOTIFICATION_2) {
            try {
                context.getString(reminderNotificationType.bodyRes, AppSettings.userName)
            } catch (e: Exception) {
                context.getString(R.string.lembrete_msg)
            }
        } else {
            context.getString(reminderNotificationType.bodyRes)
        }

        // Both steps share one try, so the wear sync is skipped if showing the notification
        // throws; errors are printed, not rethrown.
        try {
            showNotification(context, title, body)
            scheduleReminder(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The index advances even when showing failed, so after index 2 the next broadcast uses
        // index 3.
        DailyReminderScheduler.setReminderIndex(context, reminderIndex + 1)
    }
}
