package app.promo

import android.content.SharedPreferences
import app.analytics2.RemoteConfigReader
import settings.JourneyAdSettings

/**
 * Keeps the remaining transaction count and the alert-seen flag of the user journey ad
 * in shared preferences; the initial count comes from remote config.
 */
class JourneyAdStore(private val remoteConfig: RemoteConfigReader, private val sharedPreferences: SharedPreferences) :
    JourneyAdSettings {
    /**
     * commit writes synchronously, so a later read of level sees the new count.
     */
    override var level: Int
        // Until a count is stored, the remote-config limit is the starting value.
        get() = sharedPreferences.getInt("user_journey_ad_transactions_remaining", getTransactionLimit())
        set(level) {
            val editor = sharedPreferences.edit()
            editor.putInt("user_journey_ad_transactions_remaining", level)
            editor.commit()
        }

    private fun getTransactionLimit(): Int {
        // Narrowing to Int wraps values outside the Int range.
        return remoteConfig.getLong("user_journey_ad_transactions_limit").toInt()
    }

    /**
     * The enabled flag is stored as alert-seen and defaults to false.
     */
    override var isEnabled: Boolean
        get() = sharedPreferences.getBoolean("user_journey_ad_alert_seen", false)
        set(enabled) {
            val editor = sharedPreferences.edit()
            editor.putBoolean("user_journey_ad_alert_seen", enabled)
            editor.commit()
        }
}
