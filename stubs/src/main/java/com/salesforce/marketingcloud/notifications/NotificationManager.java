// Stand-in for the Marketing Cloud SDK's NotificationManager helpers.
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class NotificationManager {
    private NotificationManager() {
    }

    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context, NotificationMessage message,
                                                                          String channelId, int smallIconResId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResId)
                .setAutoCancel(true);
        if (message.title() != null) builder.setContentTitle(message.title());
        if (message.alert() != null) {
            builder.setContentText(message.alert());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.alert()));
        }
        return builder;
    }

    /** No open analytics are sent here, so the app's own intent is used as it is. */
    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
                                                           NotificationMessage message, boolean autoCancel) {
        return pendingIntent;
    }
}
