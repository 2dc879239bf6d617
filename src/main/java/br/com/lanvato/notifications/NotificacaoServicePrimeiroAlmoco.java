/*
 * Broadcast receiver that sends one welcome-stage reminder prompting the user to record a lunch
 * expense. It does so only while the app is at most two days old. Tapping opens
 * SplashScreenActivity with an "open" extra naming the expense-creation screen, stacked over
 * MainActivity's parents. The notification uses id 4, and posting failures are logged and dropped.
 */
package br.com.lanvato.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.splash.SplashScreenActivity;
import br.com.lanvato.views.activities.MainActivity;

import app.util2.AnalyticsTracker;
import notification.NotificationHelper;

public class NotificacaoServicePrimeiroAlmoco extends BroadcastReceiver {

    /***
     * Exibir notificação na barra de notificação. Responsável por exibir as notificações diárias da barra de notificação
     */
    public void showFirstLunchNotification(Context context, String titulo, String mensagem) {
        try {
            // The cut-off is more than 2 days, so days 0, 1 and 2 still notify and day 3 onward
            // returns. If reading the install age throws, the exception is logged and the
            // notification is still shown.
            if (AnalyticsTracker.getDaysSinceInstall(context) > 2) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent resultIntent = new Intent(context, SplashScreenActivity.class);
        // The splash screen receives this extra as the name of the screen to open after it.
        resultIntent.putExtra("open", "tela_criar_despesa");

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder mBuilder =
                NotificationHelper.createBuilder(context)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_food_notification)
                        .setContentTitle(titulo)
                        .setContentText(mensagem)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                        .setColor(ContextCompat.getColor(context, R.color.azul500))
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(resultPendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        try {
            // Wrapped so that a failure while posting is logged instead of escaping onReceive.
            notificationManager.notify(4, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Método para o sistema operacional saber quando chamar esse serviço (o qual dispara as notificações do aplicativo
     * na barra de notificação)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.showFirstLunchNotification(context, context.getString(R.string.app_name), context.getString(R.string.primeiro_almoco));
    }
}
