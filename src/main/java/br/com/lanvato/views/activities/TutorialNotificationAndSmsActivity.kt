package br.com.lanvato.views.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import br.com.galdator.controller.R
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Notification reading, opened from the alert settings: explains that the bank's and the SMS
 * apps' notifications become expenses, and leads to the system list of notification listeners,
 * where the user grants or takes back the access. The switch shows whether the app holds it.
 */
class TutorialNotificationAndSmsActivity : BaseDetailActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_tutorial_notification_and_sms

    private val switchNotifications get() = findViewById<SwitchMaterial>(R.id.switchNotifications)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        supportActionBar?.setTitle(R.string.importar_notificacoes)
        // Tapping the switch does not change the access itself; onResume shows the new state.
        switchNotifications.setOnClickListener {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        val listeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        switchNotifications.isChecked = listeners?.contains(packageName) == true
    }
}
