/*
 * Builds the alert settings screen from an XML preference resource and gives each entry its own
 * handler. Three entries open other activities. One switch subscribes the device to, or
 * unsubscribes it from, a Firebase Cloud Messaging topic. One entry shows the stored daily
 * reminder time and opens its editor. The reminder summary is built when the screen is created and
 * rebuilt when the editor returns with request code 1001, so the shown time follows what the
 * scheduler stored.
 */
package budget

import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.extensions.EmptyIntentConfigurator
import app.extensions.showToast
import app.navigation.ScreenDestination
import app.notification2.DailyReminderScheduler
import app.settings.AppSettings
import app.util2.DateUtils
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import br.com.lanvato.alerts.PaymentsAndAlertsActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.presentation.marketingNotifications.MarketingNotificationsActivity
import br.com.lanvato.views.activities.TutorialNotificationAndSmsActivity
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat

class AlertPreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before the setup calls, since each one looks up its preference by key and the
        // ?. calls silently skip any preference not yet inflated.
        setPreferencesFromResource(R.xml.preferences_alerta, rootKey)
        setupMarketingPreference()
        setupBlogAlertPreference()
        setupPendingAlertsPreference()
        setupReminderPreference()
        setupNotificationReadingPreference()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the code used when the reminder editor is launched; the result code is
        // ignored and the summary and click listener are simply rebuilt from the stored time.
        if (requestCode == 1001) {
            setupReminderPreference()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including on return from the child activities, so a notification
        // with id 4 is dismissed whenever this screen is visible.
        NotificationManagerCompat.from(requireContext()).cancel(4)
    }

    private fun setupBlogAlertPreference() {
        val messaging = FirebaseMessaging.getInstance()
        findPreference<SwitchPreferenceCompat>("alerta_blog")?.run {
            // The switch can only be toggled when the language index is 0; for any other index it
            // stays disabled but still shows its stored value.
            isEnabled = LanguageIndex.getLanguageIndex() == 0
            setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                // The new value picks subscribe or unsubscribe for the same topic; the returned
                // task completes asynchronously.
                val task = if (enabled) messaging.subscribeToTopic(NEWS_ARTICLES_TOPIC) else messaging.unsubscribeFromTopic(NEWS_ARTICLES_TOPIC)
                task.addOnCompleteListener { taskResult ->
                    if (taskResult.isSuccessful) {
                        // An event is reported only when the task succeeds; a failed task produces
                        // no message.
                        if (enabled) this@AlertPreferencesFragment.trackEvent("Alertas por novos artigos: Ativado") else this@AlertPreferencesFragment.trackEvent("Alertas por novos artigos: Desativado")
                    }
                }
                // Returning true makes the switch keep and persist the new value at once, without
                // waiting for the task above.
                true
            }
        }
    }

    private fun setupMarketingPreference() {
        findPreference<Preference>("marketing_notifications")?.setOnPreferenceClickListener {
            val intent = Intent(requireContext(), MarketingNotificationsActivity::class.java)
            EmptyIntentConfigurator.instance.invoke(intent)
            // No branch of onActivityResult handles -1, so nothing happens when this activity
            // returns.
            startActivityForResult(intent, -1)
            true
        }
    }

    private fun setupNotificationReadingPreference() {
        findPreference<Preference>("leitura_notificao")?.setOnPreferenceClickListener {
            val intent = Intent(requireContext(), TutorialNotificationAndSmsActivity::class.java)
            EmptyIntentConfigurator.instance.invoke(intent)
            startActivityForResult(intent, -1)
            true
        }
    }

    private fun setupPendingAlertsPreference() {
        findPreference<Preference>("pendencias_alertas")?.setOnPreferenceClickListener {
            val intent = Intent(requireContext(), PaymentsAndAlertsActivity::class.java)
            // Unlike the other entries, this intent gets a "tipo" extra of 1 instead of going
            // through EmptyIntentConfigurator.
            AlertTypeInitializer.putAlertType(intent)
            startActivityForResult(intent, -1)
            true
        }
    }

    private fun setupReminderPreference() {
        val dateFormat = SimpleDateFormat("HH:mm", AppSettings.currentLocale())
        val (hour, minute) = DailyReminderScheduler.getReminderTime(requireContext())
        // A stored time of 0:00 counts as no reminder: (0, 0) shows the sem_alerta text, while (7,
        // 30) shows "07:30". Because of this test, midnight cannot be shown as a reminder time.
        val hasReminder = hour > 0 || minute > 0
        // Without a reminder the calendar falls back to 17:00, but that value is never displayed
        // because the summary then uses the string resource.
        val calendar = DateUtils.todayAt(
            if (hasReminder) hour else 17,
            if (hasReminder) minute else 0,
        )
        val summary = if (hasReminder) dateFormat.format(calendar.time) else getString(R.string.sem_alerta)

        findPreference<Preference>("lembrete")?.run {
            this.summary = summary
            setOnPreferenceClickListener {
                val intent = OnboardingTourActivity.createIntent(
                    requireContext(),
                    ScreenDestination.REMINDER_EDIT,
                )
                // The same request code is checked in onActivityResult to refresh this summary.
                startActivityForResult(intent, 1001)
                true
            }
        }
    }

    /**
     * Passes the event text to showToast; any exception thrown there is printed and swallowed, so
     * a late task callback cannot crash the screen.
     */
    private fun trackEvent(event: String) {
        try {
            this@AlertPreferencesFragment.showToast(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object AlertTypeInitializer {
        /**
         * putExtra returns the same intent, so the caller's intent is modified in place.
         */
        fun putAlertType(intent: Intent): Intent = intent.putExtra("tipo", 1)
    }

    companion object {
        private const val NEWS_ARTICLES_TOPIC = "news_articles"
    }
}
