/*
 * Answers FlagSource queries from three separate sources: the system notification setting, a
 * locally committed boolean and a remote config value. Each method reads or writes only one of
 * them, so a value stored through setEnabled comes back from isSet, not from isEnabled.
 */
package app.notifications

import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.analytics2.RemoteConfigReader
import app.flags.FlagSource

class PushPermissionPreferences(
    private val preferences: SharedPreferences,
    private val remoteConfig: RemoteConfigReader,
    private val notificationManager: NotificationManagerCompat,

    ) : FlagSource {

    override fun isEnabled(): Boolean {
            // Below API 24 the manager is not asked and notifications count as enabled.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationManager.areNotificationsEnabled()
            } else {
                true
            }
        }

    override fun setEnabled(anyValue: Boolean) {
        // commit = true writes to disk before returning instead of in the background.
        preferences.edit(commit = true) {
            this.putBoolean(KEY_CARD_VISIBLE, anyValue)
        }
    }

    override fun isSet(): Boolean {
            // Returns true when the key has never been written.
            return preferences.getBoolean(
                KEY_CARD_VISIBLE,
                true
            )
        }

    override fun isDismissed(): Boolean =
        remoteConfig.getBoolean(KEY_CARD_ENABLED)

    companion object {
        private const val KEY_CARD_VISIBLE = "push_notification_permission_card_visible"
        private const val KEY_CARD_ENABLED = "push_notification_permission_card_enabled"
    }
}
