/*
 * Broadcast receiver that prompts non-premium users to subscribe. onReceive refreshes the feature
 * flags and returns at once for premium users. Otherwise showPremiumNotification picks one of
 * three message-and-image pairs at random and hands them to postNotification. postNotification
 * builds a big-picture notification whose tap and action button both open SubscriptionActivity.
 */
package br.com.lanvato.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;

import notification.NotificationHelper;
import app.promo.FeatureFlags;
import app.util2.BitmapSampler;

import java.util.Random;

public class NotificacaoComprarPremiumService extends BroadcastReceiver {

    private void showPremiumNotification(Context context){
        Random random = new Random();
        String titulo = context.getString(R.string.assinar_lanvato);
        String text;
        Bitmap img;
        // nextInt(3) yields 0, 1 or 2. Case 0 falls to default, so each pair has an equal chance;
        // for example, 0 gives msg_assinar_1 with the card image.
        switch(random.nextInt(3)){
            case 1:
                text = context.getString(R.string.msg_assinar_2);
                // The drawable is decoded through BitmapSampler with a requested size of 400 by
                // 400 rather than at full resolution.
                img = BitmapSampler.decodeSampledResource(context.getResources(), R.drawable.img_graficos_notification, 400, 400);
                break;
            case 2:
                text = context.getString(R.string.msg_assinar_3);
                img = BitmapSampler.decodeSampledResource(context.getResources(), R.drawable.img_metas_notification, 400, 400);
                break;
            default:
                text = context.getString(R.string.msg_assinar_1);
                img = BitmapSampler.decodeSampledResource(context.getResources(), R.drawable.img_cartao_notification, 400, 400);

        }

        this.postNotification(context, titulo, text, img);
    }

    private void postNotification(Context context, String titulo, String text, Bitmap img){
        Intent resultIntent = new Intent(context, SubscriptionActivity.class);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);

        // Adds the manifest parents of SubscriptionActivity beneath it, so Back from the opened
        // screen goes to the parent instead of leaving the app.
        stackBuilder.addParentStack(SubscriptionActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any matching earlier
        // PendingIntent. FLAG_IMMUTABLE stops the notification system from altering the intent.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT |   PendingIntent.FLAG_IMMUTABLE );
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(img)
                .setSummaryText(text);

        // The same PendingIntent serves the content tap and the "subscribe now" action, so both
        // lead to the same screen.
        NotificationCompat.Builder mBuilder =
                NotificationHelper.createBuilder(context)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_logo_notification)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(titulo)
                        .setContentText(text)
                        .setStyle(style)
                        .addAction(R.drawable.ic_action_send_white, context.getString(R.string.assinar_agora),resultPendingIntent)
                        .setColor(ContextCompat.getColor(context, R.color.azul500))
                        .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new prompt replaces the one still shown instead of stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // refresh runs before isPremium so the check reads the refreshed flags.
        FeatureFlags.refresh(context);
        if(FeatureFlags.isPremium()){
            return;
        }
        this.showPremiumNotification(context);
    }

}
