/*
 * Paints a campaign banner: it sets the bitmap as the image view's background and writes the count
 * into the optional badge view, then toggles that badge's visibility.
 */
package br.com.lanvato.views.activities

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.setVisible
import app.extensions.getDefaultPreferences
import app.gamification.GamificationRemoteConfig

class CampaignBannerUpdater(
    private val view: AppCompatImageView,
    private val activity: MainActivity,
    private val bitmap: Bitmap,
    private val countView: AppCompatTextView?,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        view.background = BitmapDrawable(activity.resources, bitmap)
        countView?.text = count.toString()
        val prefs = activity.getDefaultPreferences()
        val enabledNotificationKey = GamificationRemoteConfig.gamificationNotificationKey
        // An unset preference counts as enabled, so a count of 3 shows the badge and 0 hides it; a
        // null badge view skips both steps.
        val notificationEnabled = prefs.getBoolean(enabledNotificationKey, true)
        countView?.setVisible(count > 0 && notificationEnabled)
    }
}
