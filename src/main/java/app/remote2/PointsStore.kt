/*
 * Keeps the user's point balance as an Int in the "App" shared preferences and formats it with
 * grouping separators. It also reads the invite-friends texts and the campaign notification key
 * from Firebase Remote Config. The setters and the formatter read the balance through getPoints,
 * so they all see the same stored value. Writes use apply, so they are committed asynchronously.
 */
package app.remote2

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.promo.FeatureFlags

object PointsStore {

    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    private val discoveryPoints =
        if (FeatureFlags.isPremium) remoteConfig.getLong(
            "pontos_descoberta"
        ).toInt() else (remoteConfig.getLong(
            "pontos_descoberta"
        ).toInt() / 2)

    private const val POINTS_PREF = "lanvato_points_pref"

    fun getPoints(context: Context): Int {
        return context.getSharedPreferences("App", Context.MODE_PRIVATE)
            .getInt(POINTS_PREF, 0)
    }

    fun setPoints(context: Context, points: Int) {
        val sp = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        // Returns early when the stored value already matches, so no redundant preference write is
        // queued.
        if (getPoints(context) == points) return
        sp.edit().putInt(POINTS_PREF, points).apply()
    }

    @JvmStatic
    fun addPoints(context: Context, points: Int) {
        val sp = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        // Adds to the stored value, or to 0 when nothing is stored yet, so a negative argument
        // subtracts. The Int sum wraps on overflow.
        sp.edit().putInt(POINTS_PREF, getPoints(context) + points).apply()
    }

    fun formatCurrentPoints(context: Context): String = formatPointsText(getPoints(context))

    fun formatPointsText(points: Int): String {
        return formatPoints(points)
    }

    fun formatPoints(points: Int): String {
        // The %,d pattern uses the default locale's grouping separator, so 12345 becomes "12,345"
        // in English and "12.345" in Brazilian Portuguese.
        return String.format("%,d", points)
    }

    /**
     * Retorna false se não houver chave de campanha configurada; caso contrário,
     * o valor salvo para essa chave (padrão true).
     */
    fun isCampaignNotificationShown(context: Context): Boolean {
        val sp = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        // The preference key name itself comes from Remote Config, so configuring a new name
        // points to a fresh entry that has no stored value yet.
        if (getCampaignNotificationKey().isEmpty()) return false
        return sp.getBoolean(getCampaignNotificationKey(), true)
    }

    private fun getCampaignNotificationKey(): String {
        return remoteConfig.getString("store_campaign_notification")
    }

    fun getInviteFriendsBodyTextMigrated(): String {
        return remoteConfig.getString("invite_friends_body_text_migrated")
    }

    fun getInviteFriendsBodyText(): String {
        return remoteConfig.getString("invite_friends_body_text")
    }

    fun getInviteFriendsTitleText(): String {
        return remoteConfig.getString("invite_friends_title_text")
    }

    fun getInviteFriendsTitleTextMigration(): String {
        return remoteConfig.getString("invite_friends_title_text_migration")
    }
}
