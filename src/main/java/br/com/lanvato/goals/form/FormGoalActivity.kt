/*
 * Form screen for creating or editing a savings goal: target value, amount already saved, name,
 * notes, deadline, color and icon. onCreate attaches the presenter and runs onSetupComplete, which
 * either binds a Goal passed under the "goal" extra (switching to edit mode) or defaults the
 * deadline to one month ahead. Color and icon each offer three quick slots plus a bottom sheet
 * with more choices; selectColor and selectIcon store the choice and redraw the slots, and icon
 * highlighting uses the current color, so every color change re-runs selectIcon. The calculator
 * dialog, date picker and speech recognition fill the fields; onSaveAction validates them, writes
 * them into the Goal and passes it to presenter.archiveGoal, while onDeleteAction asks for
 * confirmation and then calls presenter.deleteGoal.
 */
package br.com.lanvato.goals.form

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.widget.DatePicker
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.backup.UserCloudStore
import viewbinding.ViewBindingDelegate as BindingDelegate
import app.data.CurrencyUtils
import app.extensions.toDate
import app.extensions.logEvent
import app.extensions.showRewardOnce
import app.goals.confirm.GoalConfirmPresenter
import app.goals.confirm.GoalConfirmPresenterImpl
import app.goals.confirm.GoalConfirmView
import app.rateus.RateUsManager
import app.shortcuts.ShortcutAction
import app.state.Analytics
import app.state.ColorPalette
import app.ui.binding.MoneyFormBinding
import app.ui3.createProgressDialog
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.extensions.toCalendar
import app.ui3.toCalendar
import app.util2.CardFlagIcons
import app.util2.DateUtils
import ui.sheet.AnimatedBottomSheetDialog as MessageBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.views.activities.BaseValueActivity
import br.com.lanvato.views.bottomsheet.ColorBottomSheetFragment
import br.com.lanvato.views.bottomsheet.IconBottomSheetFragment
import calculator.ui.CalculatorDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import util.keys.ConnectionChecker

class FormGoalActivity : BaseValueActivity(), GoalConfirmView, IconBottomSheetFragment.OnIconSelectedListener, ColorBottomSheetFragment.Listener, DatePickerDialog.OnDateSetListener {

    companion object {
    }

    private val bindingDelegate = BindingDelegate.create(MoneyFormBinding::class.java)
    private val binding by bindingDelegate

    /**
     * Created and attached in onCreate before onSetupComplete runs, and detached in onDestroy;
     * save and delete go through it.
     */
    private lateinit var presenter: GoalConfirmPresenter

    /**
     * Null while creating; set from the intent extra when editing, or created fresh in
     * onSaveAction.
     */
    private var goal: Goal? = null
    /**
     * Amount already saved toward the goal, separate from the target value kept by the base class;
     * set by the calculator or from the bound goal.
     */
    private var initialValue: BigDecimal = BigDecimal.ZERO
    /**
     * Holds a palette value, not a slot number; selectIcon paints the highlighted icon with it.
     */
    private var selectedColor = 0
    private var selectedIcon = 0
    /**
     * Palette values currently shown in the three color slots; onColorSelected can replace slot 1
     * with a color picked from the sheet.
     */
    private var color1 = 0
    private var color2 = 0
    private var color3 = 0
    /**
     * Icon identifiers shown in the three icon slots, as passed to CardFlagIcons; setupIconOptions
     * starts them at 1, 2 and 3.
     */
    private var icon1 = 0
    private var icon2 = 0
    private var icon3 = 0
    /**
     * Goal deadline in epoch milliseconds, kept in step with calendar by onSetupComplete, bindGoal
     * and onDateSet.
     */
    private var dateMillis = 0L
    private val colors = mutableListOf<Int>().apply {
        addAll(ColorPalette.CORES.toList())
    }

    private val database: UserCloudStore by lazy { UserCloudStore.getInstance(this) }

    /**
     * One sheet instance is reused for the activity's lifetime, so the isAdded check in the click
     * listener can tell whether it is already showing.
     */
    private val colorSheet: ColorBottomSheetFragment by lazy {
        val fragment = ColorBottomSheetFragment::class.java.newInstance()
        fragment.arguments = Bundle()
        fragment
    }

    private val iconSheet: IconBottomSheetFragment by lazy {
        val fragment = IconBottomSheetFragment::class.java.newInstance()
        fragment.arguments = Bundle()
        fragment
    }

    /**
     * Date the picker opens on; replaced by bindGoal and onDateSet.
     */
    private var calendar: Calendar = Calendar.getInstance()

    /**
     * Menu and title both depend on isEditing, which onSetupComplete sets only after a goal is
     * read from the intent.
     */
    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_card_expense_edit else R.menu.menu_form_add

    override fun getTitleResId(): Int = if (isEditing) R.string.editar else R.string.novo_objetivo

    override fun getLayoutResource(): Int = R.layout.activity_form_new_goal

    /**
     * Receives the calculator result for the initial amount and writes both the field and its
     * formatted text, so the two stay in step.
     */
    private val amountListener: CalculatorDialogFragment.OnResultListener = object : CalculatorDialogFragment.OnResultListener {
        override fun onCalculated(value: BigDecimal) {
            initialValue = value
            this@FormGoalActivity.binding.content.edtInitialValue.setText(CurrencyUtils.formatWithOptionalSymbol(initialValue))
        }
    }

    override fun onSetupComplete() {
        super.onSetupComplete()
        binding.formMoney.tvValueLabel.text = getString(R.string.valor_objetivo)
        setupColorOptions()
        setupIconOptions()
        // Any extras bundle puts the form in edit mode; if "goal" is missing or is not a Goal, the
        // cast throws, the exception is only printed, and the deadline default below is skipped.
        val bundle2 = intent.extras
        if (bundle2 != null) {
            try {
                val obj = bundle2["goal"]
                this.goal = obj as Goal
                isEditing = true
                bindGoal()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Default deadline is one month past the current month value; with a lenient Calendar
            // (the default), a month past December rolls into January of the next year.
            calendar[Calendar.MONTH] = calendar.month + 1
            dateMillis = calendar.timeInMillis
            binding.content.tvDate.text = DateUtils.formatLocalized(calendar.time)
        }
        binding.content.chipOtherColor.setOnClickListener {
            // Guards against showing the same fragment twice on a quick double tap, which the
            // fragment manager rejects.
            if (colorSheet.isAdded) {
                return@setOnClickListener
            }
            colorSheet.setSelectedColor(selectedColor)
            colorSheet.setListener(this@FormGoalActivity)
            try {
                colorSheet.show(supportFragmentManager, ColorBottomSheetFragment.getTagName())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.content.chipOtherIcon.setOnClickListener {
            if (iconSheet.isAdded) {
                return@setOnClickListener
            }
            // The icon sheet previews icons in the resolved palette color of the current
            // selection.
            iconSheet.setSelectedColor(ColorPalette.getPaletteColor(selectedColor, this@FormGoalActivity))
            iconSheet.setSelectedIndex(selectedIcon)
            iconSheet.setListener(this@FormGoalActivity)
            try {
                iconSheet.show(supportFragmentManager, IconBottomSheetFragment.tagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.content.edtInitialValue.setOnClickListener { showInitialValueCalculator(initialValue) }
        // selectIcon is re-run after each color change because the highlighted icon's circle is
        // drawn in selectedColor.
        binding.content.colorOption1.setOnClickListener {
            selectColor(color1)
            selectIcon(selectedIcon)
        }
        binding.content.colorOption2.setOnClickListener {
            selectColor(color2)
            selectIcon(selectedIcon)
        }
        binding.content.colorOption3.setOnClickListener {
            selectColor(color3)
            selectIcon(selectedIcon)
        }
        binding.content.iconOption1.setOnClickListener { selectIcon(icon1) }
        binding.content.iconOption2.setOnClickListener { selectIcon(icon2) }
        binding.content.iconOption3.setOnClickListener { selectIcon(icon3) }
        binding.content.tvDate.setOnClickListener { showDatePicker() }
        binding.content.voiceIcon.setOnClickListener {

            logEvent("select_content") {
                putString("content_type", "speech_voice")
                putString("view_location", "form_novo_objetivo")
            }

            val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            try {
                // Request code 8501 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(speechIntent, 8501)
            } catch (ignored: ActivityNotFoundException) {
                // Thrown when no app on the device handles the speech recognition intent.
                showMessage("Ops! Your device doesn't support Speech to Text")
            }
        }
    }

    /**
     * Presenter callback: shows a bottom sheet whose close button dismisses the sheet and finishes
     * the activity.
     */
    override fun onGoalRemoved() {
        val dialog = MessageBottomSheet()
            .setLayoutResId(R.layout.bottomsheet_default_lanvato_variant)
            .setIconResId(R.drawable.img_onboarding_2)
            .setTitle("Objetivo criado com sucesso")
            .setDescription("Com paciência e dedicação, sua meta será concluída. :)")
            .setPrimaryButton(R.string.fechar) {
                it.dismiss()
                finish()
            }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Only a color present in the palette list is accepted; it replaces slot 1 and is selected
     * there. The icon is redrawn only when one is set, since selectIcon uses the new color.
     */
    override fun onColorSelected(selectedColor: Int, name: String?) {
        colors.firstOrNull { it == selectedColor }
            ?.also { selected ->
                this.color1 = selected
                applyColorBackground(binding.content.colorOption1, this.color1)
                selectColor(color1)
                if (this.selectedIcon > 0) {
                    selectIcon(this.selectedIcon)
                }
            }
    }

    /**
     * An icon that already sits in slot 2 or 3 is reselected in place; anything else overwrites
     * slot 1. With slots 1, 2, 3, picking 7 puts 7 in slot 1, while picking 3 keeps slot 3
     * selected.
     */
    override fun onIconSelected(selectedIcon: Int, name: String?) {
        when (selectedIcon) {
            icon2 -> {
                icon2 = selectedIcon
                setIconImage(binding.content.iconOption2, icon2)
                selectIcon(icon2)
            }

            icon3 -> {
                icon3 = selectedIcon
                setIconImage(binding.content.iconOption3, icon3)
                selectIcon(icon3)
            }

            else -> {
                icon1 = selectedIcon
                setIconImage(binding.content.iconOption1, icon1)
                selectIcon(icon1)
            }
        }
    }

    /**
     * Reads indexes 0 to 2, so the list needs at least three entries after the fill loop or the
     * read fails. Selects slot 1 by default.
     */
    fun setupColorOptions() {
        val colors = colors.toMutableList()
        // Fill up to three color options from the palette
        if (colors.size < 3) {
            for (index in ColorPalette.CORES) {
                if (colors.contains(index)) continue
                colors.add(index)
                if (colors.size >= 3) break
            }
        }
        this.color1 = colors[0]
        applyColorBackground(binding.content.colorOption1, this.color1)
        this.color2 = colors[1]
        applyColorBackground(binding.content.colorOption2, this.color2)
        this.color3 = colors[2]
        applyColorBackground(binding.content.colorOption3, this.color3)
        selectColor(this.color1)
    }

    /**
     * Order matters: the three slots must be filled before selectIcon, which compares against
     * icon1 to icon3.
     */
    fun setupIconOptions() {
        icon1 = 1
        setIconImage(binding.content.iconOption1, icon1)
        icon2 = 2
        setIconImage(binding.content.iconOption2, icon2)
        icon3 = 3
        setIconImage(binding.content.iconOption3, icon3)
        selectIcon(icon1)
    }

    /**
     * Uses !! on value, already_saved and date, so a goal missing any of them throws here; the try
     * in onSetupComplete catches it, and the form stays in edit mode with only the fields set up
     * to that point.
     */
    fun bindGoal() {
        goal?.also {
            value = CurrencyUtils.fromDouble(it.value!!.toDouble())
            initialValue = CurrencyUtils.fromDouble(it.already_saved!!.toDouble())
            this.value?.apply {
                moneyView?.text = CurrencyUtils.formatWithOptionalSymbol(this)
            }
            if (isEditing) {
                binding.content.edtInitialValue.setText(CurrencyUtils.formatWithOptionalSymbol(initialValue))
            }
            binding.content.edtDescription.setText(it.name)
            // Falls back to the existing calendar if the conversion yields null, while dateMillis
            // still takes the raw stored value.
            calendar = it.date!!.toLong().toCalendar() ?: calendar
            dateMillis = it.date!!.toLong()
            binding.content.tvDate.text = DateUtils.formatLocalized(it.date!!.toLong().toDate())
            selectedColor = it.color
            selectedIcon = it.icon
            // Routed through the sheet callbacks so a stored color or icon outside the quick slots
            // replaces slot 1 and is shown as selected.
            onColorSelected(selectedColor, null)
            onIconSelected(selectedIcon, null)
            binding.content.editObservacao.setText(it.description)
        }
    }

    /**
     * The activity is the dialog's listener, so the chosen date arrives in onDateSet.
     */
    fun showDatePicker() {
        val year = calendar.year
        val month = calendar.month
        val day = calendar.dayNumber
        val picker = DatePickerDialog(this, this, year, month, day)
        picker.setTitle(getString(R.string.data_final_objetivo))
        picker.show()
    }

    /**
     * The current amount is passed under "ARG_VALUE" so the calculator starts from it; the result
     * returns through amountListener.
     */
    fun showInitialValueCalculator(value: BigDecimal) {
        val dialog = CalculatorDialogFragment()
        dialog.setListener(this.amountListener)
        val bundle = Bundle()
        bundle.putSerializable("ARG_VALUE", value)
        dialog.arguments = bundle
        try {
            // Failures in show, for example after the activity state is saved, are printed rather
            // than allowed to crash the screen.
            dialog.show(supportFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDeleteAction() {
        // Checked before the confirmation dialog, so the user is never asked to confirm a delete
        // that cannot run offline.
        if (ConnectionChecker(this).isOffline()) {
            showMessageResId(R.string.sem_conexao_message)
            return
        }
        val builder = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
        builder.setTitle(getString(R.string.deletar_objetivo_alert))
        builder.setPositiveButton(getString(R.string.sim)) { dialog, _ ->
            dialog.dismiss()
            val progressDialog = this.createProgressDialog(R.string.deletando_objetivo)
            progressDialog.show()
            // With no goal bound there is nothing to delete, so the progress dialog is closed at
            // once.
            goal?.also { presenter.deleteGoal(progressDialog, it) } ?: progressDialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.nao)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Clears all three check marks, then marks the first slot whose value matches; a color in none
     * of the slots leaves nothing checked, but it is still stored.
     */
    fun selectColor(selectedColor: Int) {
        this.selectedColor = selectedColor
        binding.content.colorOption1.setImageResource(0)
        binding.content.colorOption2.setImageResource(0)
        binding.content.colorOption3.setImageResource(0)
        if (selectedColor == color1) {
            binding.content.colorOption1.setImageResource(R.drawable.ic_check_outlined)
        } else if (selectedColor == color2) {
            binding.content.colorOption2.setImageResource(R.drawable.ic_check_outlined)
        } else if (selectedColor == color3) {
            binding.content.colorOption3.setImageResource(R.drawable.ic_check_outlined)
        }
    }

    override fun onSaveAction() {
        if (ConnectionChecker(this).isOffline()) {
            showMessageResId(R.string.sem_conexao_message)
            return
        }
        // Checks run in order (connection, target value above zero, non-empty name, no apostrophe,
        // initial amount not negative), and the first failure shows a message and stops the save.
        val value = value ?: BigDecimal.ZERO
        if (value <= BigDecimal.ZERO) {
            showToastText(this, getString(R.string.erro_valor_maior_zero))
            return
        }
        val name = binding.content.edtDescription.text?.toString()
        if (name.isNullOrEmpty()) {
            showMessageResId(R.string.digitar_nome_objetivo)
            return
        }
        if (name.contains("'")) {
            showToastResId(this, R.string.erro_apostrofo)
            return
        }
        if (initialValue < BigDecimal.ZERO) {
            showMessageResId(R.string.erro_valor_maior_zero)
            return
        }
        if (goal == null) {
            // New goals start with status 0; an edited goal keeps its own status.
            goal = Goal().apply { setStatus(0) }
        }
        goal?.apply {
            setDate(dateMillis)
            setValue(value.toDouble())
            setAlready_saved(initialValue.toDouble())
            this.name = binding.content.edtDescription.text?.toString()
            icon = selectedIcon
            color = selectedColor
            description = binding.content.editObservacao.text?.toString()
        }
        val dialog = this.createProgressDialog(R.string.criando_objetivo)
        goal?.apply {
            dialog.show()
            // The progress dialog is handed to the presenter with the goal. The rate prompt, event
            // log and reward run right after the call, whatever its outcome.
            presenter.archiveGoal(dialog, this)
            RateUsManager.maybeShowRateUs(this@FormGoalActivity, ShortcutAction.CREATE_GOAL)
            logEvent("OBJECTIVE_CREATED")
            this@FormGoalActivity.showRewardOnce(8)
        } ?: run {
            showMessageResId(R.string.erro_default)
            dialog.dismiss()
            finish()
        }
    }

    /**
     * Draws the resolved palette color as a circle bitmap used as the view background, behind any
     * icon image.
     */
    fun applyColorBackground(imageView: ImageView, color: Int) {
        val paletteColor = ColorPalette.getPaletteColor(color, this)
        val bitmap = ColorPalette.createCircleBitmap(paletteColor)
        imageView.background = BitmapDrawable(this.resources, bitmap)
    }

    /**
     * Resets all three slots to the surface circle and on-surface tint, then gives the matching
     * slot a white tint on a selectedColor circle. An identifier in no slot returns early and
     * leaves every slot unhighlighted.
     */
    fun selectIcon(selectedIcon: Int) {
        this.selectedIcon = selectedIcon
        val colorOnSurface = ContextCompat.getColor(this, R.color.color_on_surface)
        binding.content.iconOption1.setBackgroundResource(R.drawable.circle_surface)
        ImageViewCompat.setImageTintList(binding.content.iconOption1, ColorStateList.valueOf(colorOnSurface))
        binding.content.iconOption2.setBackgroundResource(R.drawable.circle_surface)
        ImageViewCompat.setImageTintList(binding.content.iconOption2, ColorStateList.valueOf(colorOnSurface))
        binding.content.iconOption3.setBackgroundResource(R.drawable.circle_surface)
        ImageViewCompat.setImageTintList(binding.content.iconOption3, ColorStateList.valueOf(colorOnSurface))
        val selectedImage = when (selectedIcon) {
            this.icon1 -> binding.content.iconOption1
            this.icon2 -> binding.content.iconOption2
            this.icon3 -> binding.content.iconOption3
            else -> null
        } ?: return
        ImageViewCompat.setImageTintList(selectedImage, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.branco)))
        applyColorBackground(selectedImage, this.selectedColor)
    }

    fun setIconImage(imageView: ImageView, flag: Int) {
        val iconResId = CardFlagIcons.getIconResId(this, flag)
        imageView.setImageResource(iconResId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with data for the speech request code are handled; parsing
        // errors are printed, not shown.
        if (requestCode == 8501 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                handleSpeechResult(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Splits the first recognition result on single spaces. Tokens that parse as a number set
     * value, so the last number wins. Words go to name while value is still zero and to category
     * after that. For "trip to paris 1500" the name becomes "trip to paris" and the target becomes
     * 1500.
     */
    private fun handleSpeechResult(data: Intent) {

        logEvent("usou_speech_voice") { putString("view_location", "form_novo_objetivo") }

        var name = ""
        var category = ""
        var value = 0.0
        val matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
        val example = matches.firstOrNull() ?: return
        // Removes only lowercase occurrences of the resource keyword, because replace is
        // case-sensitive.
        val removeKeyword = example.replace(getString(R.string.concluido).lowercase(Locale.US), "")
        val split = Regex(" ").split(removeKeyword, 0).toTypedArray()
        // Words before the first number form the goal name
        for (temp in split) {
            try {
                value = temp.toDouble()
            } catch (e: Exception) {
                if (value == 0.0) {
                    name += " $temp"
                } else {
                    category += " $temp"
                }
            }
        }
        binding.content.edtDescription.setText(name.trim())
        // A zero or missing number leaves the current target untouched, while the name field is
        // always overwritten.
        if (value > 0) {
            this.value = BigDecimal(value)
            this@FormGoalActivity.updateValue(this.value!!)
        }
    }

    /**
     * The view is set and the presenter attached before onSetupComplete, because setup reads the
     * binding and save or delete actions need the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        presenter = GoalConfirmPresenterImpl(database)
        presenter.attachView(this)
        onSetupComplete()
    }

    /**
     * The month from DatePickerDialog is zero-based; the calendar, millis and label are updated
     * together so save uses the shown date.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        calendar = DateUtils.createCalendarForDay(day, month, year)
        dateMillis = calendar.timeInMillis
        binding.content.tvDate.text = DateUtils.formatLocalized(calendar.time)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("NEW_GOAL_FORM", this::class.java.simpleName)
    }

}
