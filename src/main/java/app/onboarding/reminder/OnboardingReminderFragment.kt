/*
 * Lets the user pick a daily reminder time, then save, replace or remove it, or skip, before
 * handing navigation to the host activity. onViewCreated reads the stored time from
 * DailyReminderScheduler, seeds selectedTime from it and sets up four buttons. onTimeSet later
 * replaces selectedTime and the time button's label. On Android 13 and later, saving first checks
 * the notification permission, which may go through the permission launcher and a rationale
 * dialog. Every route that leaves the screen ends in finishWithResult, which picks its destination
 * from the editing flag given to newInstance.
 */
package app.onboarding.reminder

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.navigation.NavigationListener
import app.navigation.ScreenDestination
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.showToastResource
import app.notification2.DailyReminderScheduler
import app.res.ViewIds
import app.ui3.hourOfDay
import app.ui3.minute
import app.util2.DateUtils
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.koin.android.ext.android.getKoin

/**
 * Implements OnTimeSetListener so it can pass itself to TimePickerDialog as the callback.
 */
class OnboardingReminderFragment : Fragment(), TimePickerDialog.OnTimeSetListener {

    companion object {
        private const val ARG_EDITING = "ARG_EDITING"

        /**
         * Stores the flag in arguments so it survives fragment recreation. In editing mode no
         * journey events are logged, and the screen closes instead of moving on to sync.
         */
        fun newInstance(editing: Boolean) = OnboardingReminderFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_EDITING, editing) }
        }
    }

    /**
     * Set only when the host context implements NavigationListener; otherwise the safe calls in
     * finishWithResult do nothing.
     */
    private var listener: NavigationListener? = null
    private val locale: Locale by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Locale>() }
    private val timeFormat by lazy { SimpleDateFormat("HH:mm", locale) }
    /**
     * Holds today's date at the chosen hour and minute; saving reads only the hour and minute.
     */
    private var selectedTime: Calendar = Calendar.getInstance()

    private val selectedHour get() = selectedTime.hourOfDay
    private val selectedMinute get() = selectedTime.minute

    private val isEditing: Boolean get() = arguments?.getBoolean(ARG_EDITING, false) ?: false

    /**
     * Registered when the fragment is constructed, because activity-result launchers must be
     * registered before the fragment starts.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? NavigationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tour_reminder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val (currentHour, currentMinute) = DailyReminderScheduler.getReminderTime(requireContext())
        // A stored time of 00:00 counts as no reminder. For example, (0, 0) gives false and falls
        // back to 17:00, while (0, 30) gives true and keeps 00:30.
        val hasReminder = currentHour > 0 || currentMinute > 0
        selectedTime = DateUtils.todayAt(
            if (hasReminder) currentHour else 17,
            if (hasReminder) currentMinute else 0
        )

        requireView().findViewById<MaterialButton>(ViewIds.btnReminderTime).apply {
            text = timeFormat.format(selectedTime.time)
            setOnClickListener { onTimeClicked() }
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnActionPositive).apply {
            // hasReminder is captured in the click handler and passed down, so the toast later
            // says updated or created.
            text = if (hasReminder)
                getString(R.string.atualizar_lembrete)
            else
                getString(R.string.reminder_btn_text_cadastrar_lembrete)
            setOnClickListener { onSaveClicked(hasReminder) }
        }

        // Skip is shown only when no reminder exists and Remove only when one does, so exactly one
        // of the two is visible.
        requireView().findViewById<MaterialButton>(ViewIds.btnActionNeutral).apply {
            setVisible(!hasReminder)
            setOnClickListener { onSkipClicked() }
        }
        requireView().findViewById<MaterialButton>(ViewIds.btnActionNegative).apply {
            setVisible(hasReminder)
            setOnClickListener { onRemoveClicked() }
        }
    }

    private fun onTimeClicked() {
        showTimePicker(selectedHour, selectedMinute)
    }

    private fun onSaveClicked(hasReminder: Boolean) {
        requestPermissionThenSave(hasReminder)
    }

    private fun onSkipClicked() {
        if (!isEditing) {
            logEvent("USER_JOURNEY_REMINDER_SKIPPED")
            logEvent("USER_JOURNEY_ONBOARDING_DONE")
        }
        finishWithResult()
    }

    private fun onRemoveClicked() {
        showToastResource(R.string.message_lembrete_removido)
        DailyReminderScheduler.cancelReminder(requireContext())
        finishWithResult()
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Builds selectedTime again on today's date. The label uses the 24-hour "HH:mm" pattern,
        // so 9:05 shows as 09:05.
        selectedTime = DateUtils.todayAt(hourOfDay, minute)
        requireView().findViewById<MaterialButton>(ViewIds.btnReminderTime).text = timeFormat.format(selectedTime.time)
    }

    private fun requestPermissionThenSave(hasReminder: Boolean) {
        // Below API 33 notifications need no runtime permission, so saving goes ahead directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            saveAndFinish(hasReminder)
            return
        }
        val granted = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            saveAndFinish(hasReminder)
        } else {
            // The request is asynchronous; saving continues in onPermissionResult once the user
            // answers.
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // The launcher callback receives only the grant result, so the flag is worked out
            // again from the stored time. selectedTime still holds the user's pick.
            val (hour, minute) = DailyReminderScheduler.getReminderTime(requireContext())
            saveAndFinish(hasReminder = hour > 0 || minute > 0)
        } else {
            // After a denial, Cancel still navigates away without saving, while the settings
            // button leaves this screen open.
            showPermissionRationale()
        }
    }

    private fun showPermissionRationale() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.push_notification_permission_message)
            .setPositiveButton(R.string.configuracoes) { _, _ -> openAppSettings() }
            .setNegativeButton(R.string.cancelar) { dialogInterface, _ ->
                dialogInterface.dismiss()
                finishWithResult()
            }
            .runCatching { show() }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package-scheme URI points to this app's own details page in system settings.
            data = Uri.fromParts("package", requireContext().packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private fun saveAndFinish(hasReminder: Boolean) {
        saveReminder(hasReminder)
        finishWithResult()
    }

    private fun saveReminder(hasReminder: Boolean) {
        // scheduleReminder is passed only the context, so the time is stored first.
        DailyReminderScheduler.setReminderTime(requireContext(), selectedHour, selectedMinute)
        DailyReminderScheduler.scheduleReminder(requireContext())
        // Journey events are logged only during onboarding; editing an existing reminder logs
        // nothing.
        if (!isEditing) {
            logEvent("USER_JOURNEY_REMINDER_CREATED")
            logEvent("USER_JOURNEY_ONBOARDING_DONE")
        }
        showToastResource(
            if (hasReminder) R.string.message_lembrete_atualizado
            else R.string.message_lembrete_cadastrado
        )
    }

    private fun finishWithResult() {
        // Editing closes the screen; onboarding moves on to the sync step.
        if (isEditing) {
            listener?.onNavigate(ScreenDestination.CLOSE)
        } else {
            listener?.onNavigate(ScreenDestination.SYNC)
        }
    }

    private fun showTimePicker(hour: Int, minute: Int) {
        // true selects 24-hour mode, matching the HH:mm label.
        val dialog = TimePickerDialog(requireContext(), this, hour, minute, true)
        // If show() fails, the stack trace is printed and selectedTime stays unchanged.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
