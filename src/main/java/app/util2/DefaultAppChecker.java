/*
 * Reports whether this app is among the packages the system currently lets act as notification
 * listeners.
 */
package app.util2;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class DefaultAppChecker {

    public static boolean isNotificationListenerEnabled(Context mContext) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(mContext);

        return packageNames.contains(mContext.getPackageName());
    }

}
