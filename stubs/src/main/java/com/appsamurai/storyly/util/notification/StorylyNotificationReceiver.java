// Stand-in for the stories SDK's countdown notification receiver: shows the reminder it carries
// ("title"/"message" extras) on the "countdown" channel. Needs a manifest entry.
package com.appsamurai.storyly.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StorylyNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_COUNTDOWN_NOTIFICATION = "com.appsamurai.peltedor.ACTION_COUNTDOWN_NOTIFICATION";
    private static final String CHANNEL = "countdown";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_COUNTDOWN_NOTIFICATION.equals(intent.getAction())) return;
        if (intent.getStringExtra("title") == null) return; // nothing to remind of
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Countdown", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .build();
        manager.notify(intent.getIntExtra("notification_id", ACTION_COUNTDOWN_NOTIFICATION.hashCode()), notification);
    }
}
