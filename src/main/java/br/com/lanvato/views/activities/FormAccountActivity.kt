/*
 * Presents a form for creating a new account or editing, archiving and configuring an existing
 * one, stored through the account repository. onCreate runs onDataLoaded for defaults and
 * listeners, then loadFromExtras, which picks edit mode from the intent's update id and fills the
 * form, then onSetupComplete, which hides fields for integrated accounts. Saving validates the
 * name, inserts or updates the account, shows or cancels an ongoing quick-insert notification and
 * returns the account in the result intent. The type and color pickers answer through bottom-sheet
 * callbacks matched by tag, and voice input can fill the name and balance and trigger a save.
 */
package br.com.lanvato.views.activities

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.ElevationOverlayProvider
import br.com.lanvato.institution.input.BankingInstitutionInputView
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ColorBottomSheetFragment
import br.com.lanvato.models.ChoiceItem
import br.com.galdator.controller.R
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import banking.institution.CustomEvent
import app.dialog.LottieDialog
import accounttype.getAccountTypeIcon
import accounttype.getAccountTypeName
import app.promo.FeatureFlags
import app.model.Account
import app.model.AccountType
import notification.NotificationHelper.getBuilderCompat
import app.state.ColorPalette
import app.affiliate.DialogServices
import app.ui3.applyStatusBarColor
import app.util2.LanguageIndex
import goals.usecase.SuspendLoader
import app.budget.ShouldSendFirstAccountCreatedEventUseCase
import app.budget.ShouldSendFirstCardAndAccountCreatedEventUseCase
import app.budget.ShouldSendFirstCardCreatedEventUseCase
import app.extensions.logEvent
import app.extensions.makeInvisible
import app.extensions.setVisible
import app.extensions.show
import java.math.BigDecimal
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import org.koin.android.ext.android.inject

/**
 * Acts as its own CoroutineScope on the main thread for the delayed finish after a first-step
 * save, and as the listener for both bottom sheets it opens.
 */
class FormAccountActivity :
    BaseValueActivity(),
    ChoiceItemBottomSheetFragment.Listener,
    ColorBottomSheetFragment.Listener,
    CoroutineScope {
    /**
     * Backs findCachedView, keyed by view id; it only ever holds views that were actually found.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Use cases that report whether a first-account, first-card or first card-and-account event
     * should be sent. They are built lazily from the repositories below, so they are created only
     * when the save path first invokes them.
     */
    private val accountRepository by lazy { ShouldSendFirstAccountCreatedEventUseCase(accountDao) }
    private val creditCardRepository by lazy { ShouldSendFirstCardCreatedEventUseCase(cardDao) }
    private val accountCardSaver by lazy { ShouldSendFirstCardAndAccountCreatedEventUseCase(accountRepository, creditCardRepository) }
    private val accountDao by lazy { CapitalSqliteRepository.getInstance(this) }
    private val cardDao by lazy { CreditCardDatabase.getInstance(this) }
    /**
     * Injected through Koin; after a new account is inserted, its load receives whichever creation
     * events the use cases select.
     */
    private val eventTracker: SuspendLoader by inject()

    /**
     * Choice list for the type picker, built once from the AccountType values whose isAvailable()
     * returns false, each with its name string and icon. A list position maps to the stored tipo
     * as position + 1, so the order of this list decides which tipo gets stored.
     */
    private val accountTypes by lazy {
        AccountType
            .values()
            .filter { accountType -> !accountType.isAvailable() }
            .map { accountType ->
                ChoiceItem(
                    getString(accountType.getAccountTypeName()),
                    R.color.color1,
                    accountType.getAccountTypeIcon(),
                    R.color.branco,
                )
            }
    }
    /**
     * Palette values as a list; colorOption2 picks from it.
     */
    private val colors =
        ColorPalette.CORES.toList()

    /**
     * The repository's count is used as the value of the first quick color option and as the
     * default selected color.
     */
    private val colorOption1 by lazy {
        accountDao.count
    }

    /**
     * First palette value that differs from colorOption1, so the two quick options never hold the
     * same value; first() throws if no palette entry differs.
     */
    private val colorOption2 by lazy {
        colors.filter { it != colorOption1 }.first()
    }
    /**
     * Current type choice; null when selectAccountType was given an index outside accountTypes,
     * while selectedTypeIndex still keeps the raw index.
     */
    private var selectedType: ChoiceItem? = null
    /**
     * Zero-based position in accountTypes; saved as tipo = index + 1.
     */
    private var selectedTypeIndex = 0
    /**
     * Palette value written as the account's cor; set both by the quick options and by the color
     * sheet.
     */
    private var selectedColor = 0
    /**
     * Set only by fillForm from the edited account, so it stays false for new accounts.
     * onSetupComplete reads it to hide fields, so it must be set before that call.
     */
    private var isIntegrated = false

    /**
     * SupervisorJob so a failing child coroutine doesn't cancel the others; it is cancelled in
     * onDestroy, which also stops the pending delayed finish.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Edit mode gets the archive menu and edit title; add mode gets the add menu and the
     * new-account title.
     */
    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_archive else R.menu.menu_form_add

    override fun getTitleResId(): Int = if (isEditing) R.string.editar else R.string.nova_conta

    override fun getLayoutResource(): Int = R.layout.activity_form_account

    /**
     * Runs last in onCreate, after fillForm may have set isIntegrated. For integrated accounts it
     * hides the balance container and every child of contentMain except the listed institution,
     * description, color and dashboard rows and their dividers; otherwise all children are shown.
     * The institution input then takes the intent's institution id, or, for a new account with
     * "OTHERS", is cleared and shows its empty state. When editing with "OTHERS", the value
     * fillForm set from observacao stays.
     */
    override fun onSetupComplete() {
        super.onSetupComplete()

        // Views that stay visible for integrated accounts
        val blockedExtras =
            mutableListOf(
                R.id.inputInstitution,
                R.id.viewDividerInsitution,
                R.id.contentDescription,
                R.id.viewDividerDescription,
                R.id.contentColor,
                R.id.viewDividerColor,
                R.id.contentIncludeDashboard,
                R.id.viewDividerIncludeDashboard,
            )

        val valueContainer = findViewById<ConstraintLayout>(R.id.contentAccountValue)
        valueContainer.setVisible(!isIntegrated)

        val layoutMain = findViewById<LinearLayoutCompat>(R.id.contentMain)
        val childCount = layoutMain.childCount

        // Walks only the direct children of contentMain; nested views keep their own visibility.
        for (index in 0 until childCount) {
            val child = layoutMain.getChildAt(index)
            child.setVisible(!isIntegrated || blockedExtras.contains(child.id))
        }
        if (getInstitutionId() != "OTHERS") {
            val inputInstitution = findViewById<BankingInstitutionInputView>(R.id.inputInstitution)
            inputInstitution.setValue(getInstitutionId())
        }
        if (getInstitutionId() == "OTHERS" && !isEditing) {
            findViewById<BankingInstitutionInputView>(R.id.inputInstitution).apply {
                resetSelection()
                showEmptyState()
            }
        }
    }

    /**
     * The order matters: onDataLoaded sets defaults (first type, first quick color) that fillForm
     * then overrides when editing, and onSetupComplete needs isIntegrated from fillForm.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.setup(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        onDataLoaded()

        // Without extras the form stays in add mode with the defaults.
        intent.extras?.let {
            loadFromExtras(it)
        }
        onSetupComplete()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Selects the first account type, paints both quick color circles, checks the first one (which
     * also sets selectedColor) and wires the click listeners for the pickers and voice input.
     */
    override fun onDataLoaded() {
        selectAccountType(0)

        setColorBackground(findCachedView(R.id.colorOption1) as AppCompatImageView, colorOption1)
        setColorBackground(findCachedView(R.id.colorOption2) as AppCompatImageView, colorOption2)

        updateColorOptionChecks(colorOption1)
        findViewById<LinearLayout>(R.id.selectType).apply {
            setOnClickListener { showAccountTypeDialog() }
        }
        findViewById<AppCompatImageView>(R.id.colorOption1).apply {
            setOnClickListener {
                updateColorOptionChecks(colorOption1)
            }
        }
        findViewById<AppCompatImageView>(R.id.colorOption2).apply {
            setOnClickListener {
                updateColorOptionChecks(colorOption2)
            }
        }
        findViewById<LinearLayout>(R.id.selectColor).apply {
            setOnClickListener { showColorDialog() }
        }
        findViewById<Chip>(R.id.chipColor).apply {
            setOnClickListener { showColorDialog() }
        }
        findViewById<AppCompatImageView>(R.id.btnVoice).apply {
            setOnClickListener { startVoiceInput() }
        }
    }

    /**
     * An update id above 0 means edit mode; the id is kept in mode and reused as the lookup for
     * update, archive and notification cancel. An id of 0 or a missing key means a new account.
     */
    private fun loadFromExtras(bundle: Bundle) {
        mode = bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        isEditing = mode > 0
        if (isEditing) {
            fillForm(accountDao.getByPosition(mode))
        }
    }

    /**
     * Copies the account into the form: name, institution from observacao, initial balance, type,
     * color and the two switches. The type is stored one-based, so tipo 3 selects list position 2.
     * The dashboard switch is on when syncState is 0, matching onSaveAction's mapping. The
     * quick-insert switch reads the preference key "1010" followed by the account id, the same key
     * that showAccountNotification sets to true.
     */
    private fun fillForm(account: Account) {
        isIntegrated = account.isIntegrated
        findViewById<AppCompatEditText>(R.id.editName).setText(account.nome)
        // In edit mode, tapping the balance opens a dialog explaining balance readjustment in
        // place of any listener moneyView had before.
        moneyView?.setOnClickListener { showAdjustBalanceDialog() }
        findCachedView(R.id.inputInstitution)?.apply {
            // Integrated accounts can't change their institution.
            this.setEnabled(!isIntegrated)
        }

        // A null or empty institution webId (kept in observacao) leaves the input as it is.
        account.observacao?.takeIf { it.isNotEmpty() }?.let { institutionId ->
            (findCachedView(R.id.inputInstitution) as BankingInstitutionInputView).setValue(institutionId)
        }

        updateValue(account.saldoInicial)

        selectAccountType(account.tipo - 1)

        selectColor(account.cor)

        findViewById<SwitchCompat>(R.id.switchIncludeInitialScreen).apply {
            isChecked = account.syncState == 0
        }
        findViewById<SwitchCompat>(R.id.switchNotificationQuickInsertion).apply {
            isChecked = appPreferences.getBoolean("1010" + account.id, false)
        }
    }

    /**
     * Any exception from show is printed and the dialog is skipped.
     */
    private fun showAdjustBalanceDialog() {
        val builder =
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.reajustar_saldo)
                .setMessage(R.string.reajustar_saldo_msg)
                .setPositiveButton(R.string.entendi) { dialog, _ -> dialog.dismiss() }
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The archive item goes to onDeleteAction, and every item, that one included, is still passed
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_archive -> onDeleteAction()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 8501 is the request code startVoiceInput uses; cancelled or empty results are ignored, and
     * exceptions while parsing are printed so the screen keeps running.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8501 && resultCode == RESULT_OK && data != null) {
            try {
                handleSpeechResult(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the system speech recognizer with the free-form model; on devices without one the user
     * gets a message in place of a crash.
     */
    private fun startVoiceInput() {
        val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            startActivityForResult(speechIntent, 8501)
        } catch (t: ActivityNotFoundException) {
            showMessage("Ops! Your device doesn't support Speech to Text")
        }
    }

    /**
     * Words are split on single spaces and each is tried as a number, and every successful parse
     * replaces valueParsed, so the last number wins. Words that fail to parse join the description
     * while valueParsed is still 0.0 and go to distance after that. For example, "home 10 extra
     * 20" gives the description "home" and the value 20.0. A spoken "0" leaves later words in the
     * description, and only values above zero reach updateValue.
     */
    private fun handleSpeechResult(intent: Intent) {
        logEvent("usou_speech_voice") {
            putString("view_location", "form_capital")
        }
        val results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
        val spokenText = results.firstOrNull() ?: return
        // The lowercased concluido string is removed from the text and, if it was present,
        // triggers a save after filling. The spoken text itself is not lowercased, so the keyword
        // only matches when it was recognized in lowercase.
        val trimToSave = spokenText.contains(getString(R.string.concluido).lowercase(Locale.getDefault()))
        val valueText = spokenText.replace(getString(R.string.concluido).lowercase(Locale.getDefault()), "")
        val values = valueText.split(" ".toRegex())
            .toTypedArray()
        var word: String
        var accountDescription = ""
        var distance = ""
        var valueParsed = 0.0
        for (value in values) {
            word = value
            try {
                valueParsed = java.lang.Double.parseDouble(word)
            } catch (e: Exception) {
                if (valueParsed == 0.0) {
                    accountDescription = accountDescription.plus(" ") + word
                } else {
                    distance = distance.plus(" ") + word
                }
            }
        }
        findViewById<AppCompatEditText>(R.id.editName).setText(accountDescription.trim())
        if (valueParsed > 0.0) {
            try {
                updateValue(BigDecimal(valueParsed))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (trimToSave) {
            onSaveAction()
        }
    }

    /**
     * Validates the name, rejects a duplicate name for new accounts, then writes the account. The
     * two-character length check must stay before substring(0, 2), which throws on shorter names;
     * "ab" gives sigla "ab" and "Wallet" gives "Wa". The dashboard switch maps checked to
     * syncState 0 and unchecked to 1.
     */
    override fun onSaveAction() {
        val description = findViewById<AppCompatEditText>(R.id.editName).text?.toString()

        if (description.isNullOrBlank()) {
            showToastResId(this, R.string.campo_descricao_obrigatorio)
            return
        }

        if (description.length < 2) {
            showToastResId(this, R.string.campo_descricao_minimo_caracteres)
            return
        }

        // The duplicate check applies only when adding, so an edited account may keep its name.
        // The toast text depends on whether the language index is 0 or any other value.
        val existingAccount = accountDao.findOne(description)
        if (existingAccount != null && existingAccount.id > 0 && !isEditing) {
            if (LanguageIndex.getLanguageIndex() == 0) {
                showToastResId(this, R.string.conta_com_mesma_descricao_existente)
            } else {
                showToastResId(this, R.string.erro)
            }
            return
        }

        // The chosen institution's idWeb, or null when none is selected, is stored in observacao.
        val accountId =
            findViewById<BankingInstitutionInputView>(R.id.inputInstitution)
                .getValue()
                ?.idWeb

        val shortName = description.substring(0, 2)
        val type = selectedTypeIndex + 1

        val syncState =
            if (findViewById<SwitchCompat>(R.id.switchIncludeInitialScreen).isChecked) {
                0
            } else {
                1
            }
        if (isEditing) {
            updateAccount(mode, description, shortName, type, syncState, selectedColor, accountId)
            updateNotification()

            val intent = Intent()
            intent.putExtra("EXTRA_ACCOUNT", accountDao.getByIndex(mode))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            insertAccount(
                name = description,
                acronym = shortName,
                balance = value,
                type = type,
                syncState = syncState,
                color = selectedColor,
                accountId = accountId,
            )

            // Runs in lifecycleScope, so it is cancelled along with the activity's lifecycle; each
            // use case decides on its own whether its event is sent.
            lifecycleScope.launch {
                if (accountRepository.invoke()) {
                    eventTracker.load(CustomEvent.ACCOUNT_CREATED)
                }

                if (accountCardSaver.invoke()) {
                    eventTracker.load(CustomEvent.CARD_ACCOUNT_CREATED)
                }
            }

            logEvent("CRIARCONTA")
            // Must follow insertAccount: showAccountNotification takes accountDao.next as the
            // account to notify about.
            updateNotification()

            // next is read after the insert, so the result carries the account that was just
            // stored.
            val intent = Intent()
            intent.putExtra("EXTRA_ACCOUNT", accountDao.next)
            setResult(Activity.RESULT_OK, intent)
            // The first-step flow shows a non-cancelable success dialog and finishes after 1.5 s
            // through the activity's own scope. The isFinishing check skips a second finish, and
            // the job cancel in onDestroy drops the delay if the screen closes sooner.
            if (isFirstStep()) {
                LottieDialog()
                    .setTitle(R.string.tudo_certo)
                    .setDescription(R.string.account_message_added)
                    .setDialogCancelable(false)
                    .setAnimation(R.raw.anim_onboarding_success) {
                        it.scaleX = 2.4f
                        it.scaleY = 2.4f
                    }
                    .show(supportFragmentManager, null)

                launch {
                    delay(1500)
                    if (!isFinishing) finish()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Accounts that still have cards grouped under their id aren't archived; the user is sent to
     * reassociate them and the screen stays open. Otherwise the account is archived when it has a
     * nome, and the screen closes either way.
     */
    override fun onDeleteAction() {
        val account = accountDao.getByIndex(mode)

        if (cardDao.getByGroup(account.id).isNotEmpty()) {
            DialogServices.showReassociateAccount(this)
            return
        }
        if (account.nome != null) {
            account.let { accountDao.archive(it) }
            showToastResId(this, R.string.conta_arquivada)
        }

        finish()
    }

    /**
     * Builds an ongoing, minimum-priority notification for the edited or newly inserted account.
     * The id is "1010" plus the account id, parsed as an Int, so account 7 gives 10107; it serves
     * as the notification id and the preference key. A tap or the add action opens
     * FormExpenseActivity for the account, and the settings action reopens this form with the
     * account id. The pending intents use request codes id + 1 and id + 2 so they don't replace
     * each other, and FLAG_UPDATE_CURRENT refreshes their extras.
     */
    private fun showAccountNotification() {
        val account: Account =
            if (isEditing) {
                accountDao.getByIndex(mode)
            } else {
                accountDao.next
            }

        val idNotification = "1010" + account.id
        val accountId = idNotification.toInt()

        val intentInsertOld = Intent(this@FormAccountActivity, FormExpenseActivity::class.java)
        intentInsertOld.putExtra("br.com.lanvato.utils.LanvatoIntent.idAccount", account.id)

        val pendingAddOld =
            PendingIntent.getActivity(
                this@FormAccountActivity,
                accountId + 1,
                intentInsertOld,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

        val intentSettings = createIntent(context = this@FormAccountActivity, id = account.id)

        val pendingSettings: PendingIntent =
            PendingIntent.getActivity(
                this@FormAccountActivity,
                accountId + 2,
                intentSettings,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

        val builder =
            getBuilderCompat(this@FormAccountActivity)
                .setContentIntent(pendingAddOld)
                .setContentTitle(account.nome)
                .setContentText(getString(R.string.clique_para_adicionar))
                .setSmallIcon(R.drawable.ic_logo_notification)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setAutoCancel(false)
                .setColor(ColorPalette.getPaletteColor(account.cor, this@FormAccountActivity))
                .addAction(R.drawable.ic_add_grey600_24dp, getString(R.string.adicionar_), pendingAddOld)
                .addAction(R.drawable.ic_settings_grey600_24dp, getString(R.string.configuracoes), pendingSettings)

        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(this@FormAccountActivity)
        notificationManager.notify(accountId, notification)
        saveBooleanPreference(accountId.toString(), true)
    }

    /**
     * A checked switch posts or refreshes the notification. An unchecked switch cancels it and
     * stores false only in edit mode, building the id from mode; a new account with the switch off
     * leaves notifications untouched.
     */
    private fun updateNotification() {
        if (findViewById<SwitchCompat>(R.id.switchNotificationQuickInsertion).isChecked) {
            showAccountNotification()
        } else {
            if (isEditing) {
                val idNotification =
                    ("1010" + mode).toInt()
                val notificationManager =
                    NotificationManagerCompat.from(this@FormAccountActivity)
                notificationManager.cancel(idNotification)
                saveBooleanPreference(idNotification.toString(), false)
            }
        }
    }

    /**
     * Builds a fresh Account and inserts it; sincronizado starts at 0, and observacao holds the
     * institution id that fillForm reads back.
     */
    private fun insertAccount(
        name: String,
        acronym: String,
        balance: BigDecimal,
        type: Int,
        syncState: Int,
        color: Int,
        accountId: String?,
    ) {
        val account =
            Account().apply {
                nome = name
                this.sigla = acronym
                this.setSaldoInicial(balance)
                this.tipo = type
                this.setSyncState(syncState)
                this.cor = color
                setSincronizado(0)
                this.setObservacao(accountId)
            }
        accountDao.insert(account)
    }

    /**
     * Loads the stored account by index and rewrites its fields in place before the update.
     * saldoInicial is not set here, so this path keeps the stored initial balance, and
     * sincronizado is reset to 0 on every edit.
     */
    private fun updateAccount(
        id: Int,
        name: String,
        acronym: String,
        type: Int,
        syncState: Int,
        color: Int,
        accountId: String?,
    ) {
        logEvent("EDITARCONTA")

        accountDao.getByIndex(id).apply {
            nome = name
            this.sigla = acronym
            tipo = type
            setSyncState(syncState)
            this.cor = color
            setSincronizado(0)
            setObservacao(accountId)
            accountDao.update(this)
        }
    }

    /**
     * The tag passed to show is the one onItemSelected matches, so both must change together; the
     * current choice is preselected, and exceptions from show are printed.
     */
    private fun showAccountTypeDialog() {
        val title = getString(R.string.tipo_conta)

        ChoiceItemBottomSheetFragment()
            .apply {
                setTitle(title)
                setListener(this@FormAccountActivity)
                setItems(accountTypes)
                setSelectedItem(selectedType)
            }.also {
                try {
                    it.show(supportFragmentManager, "TAG_ACCOUNT_TYPE")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Opens the palette sheet with the current color; the result comes back through
     * onColorSelected under "TAG_COLOR".
     */
    private fun showColorDialog() {
        ColorBottomSheetFragment()
            .apply {
                setSelectedColor(selectedColor)
                setListener(this@FormAccountActivity)
            }.also {
                try {
                    it.show(supportFragmentManager, "TAG_COLOR")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Only results tagged "TAG_ACCOUNT_TYPE" are handled; any other tag is ignored.
     */
    override fun onItemSelected(
        position: Int,
        tag: String?,
    ) {
        when (tag) {
            "TAG_ACCOUNT_TYPE" -> {
                selectAccountType(position)
            }
        }
    }

    /**
     * Accepts only colors present in ColorPalette.CORES; any other value leaves the selection
     * unchanged.
     */
    override fun onColorSelected(
        color: Int,
        tag: String?,
    ) {
        when (tag) {
            "TAG_COLOR" -> {
                val index = ColorPalette.CORES.indexOf(color)
                if (index >= 0) {
                    selectColor(ColorPalette.CORES[index])
                }
            }
        }
    }

    /**
     * In dark mode the toolbar, color header and app bar use the background color, and in light
     * mode they take the account color. The status bar always gets color_surface, while the save
     * button and both switches take the account color in either mode.
     */
    private fun applyThemeColor(accountColor: Int) {
        val isDarkMode = resources.getBoolean(R.bool.isDark)
        val surfaceColor =
            if (isDarkMode) {
                ContextCompat.getColor(this, R.color.color_background)
            } else {
                accountColor
            }

        val elevationOverlayProvider = ElevationOverlayProvider(this)
        val finalSurfaceColor =
            elevationOverlayProvider.compositeOverlayIfNeeded(surfaceColor, 0f)

        applyStatusBarColor(ContextCompat.getColor(this, R.color.color_surface))
        toolbar.setBackgroundColor(finalSurfaceColor)
        (findCachedView(R.id.contentColorBackground))?.setBackgroundColor(finalSurfaceColor)
        (findCachedView(R.id.appBar) as AppBarLayout).setBackgroundColor(finalSurfaceColor)
        saveButton?.backgroundTintList = ColorStateList.valueOf(accountColor)

        findViewById<SwitchCompat>(R.id.switchNotificationQuickInsertion).also {
            tintSwitch(it, accountColor)
        }
        findViewById<SwitchCompat>(R.id.switchIncludeInitialScreen).also {
            tintSwitch(it, accountColor)
        }
    }

    /**
     * Out-of-range indexes, such as -1 from a stored tipo of 0, leave selectedType and the label
     * null but still store the index, so a save writes tipo = index + 1.
     */
    private fun selectAccountType(index: Int) {
        selectedTypeIndex = index
        selectedType = accountTypes.getOrNull(index)

        (findCachedView(R.id.typeName) as AppCompatTextView).text =
            selectedType?.title
    }

    /**
     * Used for colors from the sheet or from a loaded account. It shows the selected-color row,
     * hides the quick-option row with makeInvisible, paints the swatch and retints the screen with
     * the palette-resolved color.
     */
    private fun selectColor(color: Int) {
        selectedColor = color
        findViewById<LinearLayout>(R.id.contentSelectedColor).apply { show() }
        findViewById<ConstraintLayout>(R.id.contentSelectColor).apply { makeInvisible() }
        findViewById<AppCompatImageView>(R.id.selectedColor).apply {
            setColorBackground(this, color)
        }
        applyThemeColor(ColorPalette.getPaletteColor(color, this))
    }

    /**
     * Records the color and moves the check mark to whichever quick option holds it; a color that
     * matches neither leaves both images as they were.
     */
    private fun updateColorOptionChecks(color: Int) {
        selectedColor = color
        if (color == colorOption1) {
            (findCachedView(R.id.colorOption1))?.apply {
                (findCachedView(R.id.colorOption1) as AppCompatImageView).setImageResource(R.drawable.answer_check)
            }
            (findCachedView(R.id.colorOption2))?.apply {
                (findCachedView(R.id.colorOption2) as AppCompatImageView).setImageResource(0)
            }
        }
        if (color == colorOption2) {
            (findCachedView(R.id.colorOption1))?.apply {
                (findCachedView(R.id.colorOption1) as AppCompatImageView).setImageResource(0)
            }
            (findCachedView(R.id.colorOption2))?.apply {
                (findCachedView(R.id.colorOption2) as AppCompatImageView).setImageResource(R.drawable.answer_check)
            }
        }
    }

    /**
     * Sets the view's background to a circle bitmap of the palette entry resolved for the color.
     */
    private fun setColorBackground(
        view: View,
        color: Int,
    ) {
        val bitmap =
            ColorPalette.createCircleBitmap(
                ColorPalette.getPaletteColor(color, this),
            )
        view.background = BitmapDrawable(resources, bitmap)
    }

    /**
     * The unchecked state is listed first with the grey. A ColorStateList picks the first row that
     * matches, so unchecked switches are grey and checked ones take the given color. Tracks use
     * the same colors with alpha 64 of 255.
     */
    private fun tintSwitch(
        switch: SwitchCompat,
        color: Int,
    ) {
        @ColorInt
        val grey = ContextCompat.getColor(this@FormAccountActivity, R.color.grey_400)
        val states =
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked),
            )
        val thumbColors =
            intArrayOf(
                grey,
                color,
            )
        val trackColors =
            intArrayOf(
                ColorUtils.setAlphaComponent(grey, 64),
                ColorUtils.setAlphaComponent(color, 64),
            )

        var wrappedThumbDrawable = DrawableCompat.wrap(switch.thumbDrawable)
        DrawableCompat.setTintList(wrappedThumbDrawable, ColorStateList(states, thumbColors))

        var wrappedTrackDrawable = DrawableCompat.wrap(switch.trackDrawable)
        DrawableCompat.setTintList(wrappedTrackDrawable, ColorStateList(states, trackColors))
    }

    /**
     * Set by createIntent; true turns on the success dialog and the delayed finish after adding.
     */
    private fun isFirstStep(): Boolean = intent.getBooleanExtra("EXTRA_FIRST_STEP", false)

    /**
     * A missing extra falls back to "OTHERS", the value onSetupComplete treats as having no preset
     * institution.
     */
    private fun getInstitutionId(): String = intent.getStringExtra("EXTRA_INSTITUTION") ?: "OTHERS"

    // Looks up a view by id, caching the result for later calls
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // Misses aren't cached, so a view that was absent at one call is searched for again at the
        // next.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        /**
         * Builds the launch intent; its extra keys must match loadFromExtras, isFirstStep and
         * getInstitutionId. The default id 0 opens the form in add mode, and any positive id opens
         * it in edit mode.
         */
        fun createIntent(
            context: Context,
            id: Int = 0,
            institutionId: String = "OTHERS",
            isFirstStep: Boolean = false,
        ): Intent {
            val editIntent =
                Intent(context, FormAccountActivity::class.java).apply {
                    putExtra("EXTRA_FIRST_STEP", isFirstStep)
                    putExtra("EXTRA_INSTITUTION", institutionId)
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", id)
                }
            return editIntent
        }
    }
}
