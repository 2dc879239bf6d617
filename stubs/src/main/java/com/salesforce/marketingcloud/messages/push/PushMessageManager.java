// Stand-in for the Marketing Cloud SDK's PushMessageManager: keeps the push token and shows
// Marketing Cloud pushes through the app's notification customization.
package com.salesforce.marketingcloud.messages.push;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.Map;

public class PushMessageManager {
    private final MarketingCloudConfig config;
    private String pushToken;

    public PushMessageManager(MarketingCloudConfig config) {
        this.config = config;
    }

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return message != null && isMarketingCloudPush(message.getData());
    }

    public static boolean isMarketingCloudPush(Map<String, String> data) {
        return data != null && "SFMC".equals(data.get("_sid"));
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public boolean handleMessage(RemoteMessage message) {
        return handleMessage(message.getData());
    }

    public boolean handleMessage(Map<String, String> data) {
        if (!isMarketingCloudPush(data)) return false;
        Context context = config == null ? null : config.context();
        NotificationCustomizationOptions options = config == null ? null : config.notificationCustomizationOptions();
        if (context == null || options == null || options.getNotificationBuilder() == null) return true;
        NotificationMessage notificationMessage = new NotificationMessage(data);
        NotificationCompat.Builder builder = options.getNotificationBuilder().setupNotificationBuilder(context, notificationMessage);
        if (builder != null) {
            try {
                NotificationManagerCompat.from(context).notify(data.hashCode(), builder.build());
            } catch (SecurityException noPermission) {
                return true;
            }
        }
        return true;
    }
}
