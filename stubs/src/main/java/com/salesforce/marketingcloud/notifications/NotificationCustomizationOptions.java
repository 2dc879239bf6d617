// Stand-in for the Marketing Cloud SDK's NotificationCustomizationOptions.
package com.salesforce.marketingcloud.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationCustomizationOptions {

    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage message);
    }

    private final NotificationBuilder notificationBuilder;

    private NotificationCustomizationOptions(NotificationBuilder builder) {
        this.notificationBuilder = builder;
    }

    public static NotificationCustomizationOptions create(NotificationBuilder builder) {
        return new NotificationCustomizationOptions(builder);
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }
}
