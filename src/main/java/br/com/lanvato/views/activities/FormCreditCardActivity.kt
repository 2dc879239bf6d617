/*
 * Shows a form for creating or editing a credit card: a name, a limit, a brand chip, two day
 * spinners and a linked account, saved through CreditCardDatabase. onCreate first runs
 * onDataLoaded to set default values and listeners. It then lets readArguments load an existing
 * card by id into mode, overwriting those defaults, and finally greys out fields for integrated
 * cards. The bottom sheets and the speech recognizer report back through onAccountSelected,
 * onFlagSelected and onActivityResult into the same showAccount, showBrand and updateValue
 * helpers. onSaveAction validates the inputs, then either updates the card and moves its expenses
 * to the new day, or inserts it and logs first-creation events, before finishing.
 */
package br.com.lanvato.views.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.views.bottomsheet.CardFlagBottomSheet
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.state.Analytics
import app.state.ColorPalette
import app.data.dao.AccountDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import dialog.DialogBuilderFactory
import app.model.Account
import app.model.Wallet
import banking.institution.CustomEvent
import app.extensions.getFloatResource
import app.extensions.hide
import app.extensions.loadUrl
import app.extensions.logEventSimple
import app.extensions.showRewardOnce
import app.extensions.setChipIconFromUrl
import app.database2.CapitalSqliteRepository
import app.extensions.runOnMainThread as runOnMain
import app.extensions.logEvent
import app.extensions.show
import app.promo.FeatureFlags
import kotlinx.android.synthetic.main.activity_form_credit_card.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import goals.usecase.SuspendLoader
import app.data.isPositive
import app.dialog.LottieDialog
import org.koin.android.ext.android.inject
import app.affiliate.DialogServices
import account.selector.AccountSelectorBottomSheet
import app.budget.ShouldSendFirstAccountCreatedEventUseCase
import app.budget.ShouldSendFirstCardAndAccountCreatedEventUseCase
import app.budget.ShouldSendFirstCardCreatedEventUseCase
import app.util2.AnalyticsTracker
import app.util2.CardFlagIcons
import app.extensions.toCalendar
import app.ui3.toCalendar
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import java.util.UUID

@Suppress("DEPRECATION")
class FormCreditCardActivity : BaseValueActivity(), AccountSelectorBottomSheet.AccountSelectedListener,
    CardFlagBottomSheet.Listener {
    /**
     * Progress dialog shown while an edit is saved; startObserving replaces it and
     * cancelSubscription dismisses it in onDestroy.
     */
    private var subscription: DialogBuilderFactory? = null
    private val job = SupervisorJob()

    /**
     * Use case built on the card DAO; onSaveAction asks it, after the insert, whether the
     * first-card event should be sent.
     */
    private val creditCardViewModel by lazy {
        ShouldSendFirstCardCreatedEventUseCase(creditCardDao)
    }
    private val accountViewModel by lazy {
        ShouldSendFirstAccountCreatedEventUseCase(capitalDAO)
    }
    /**
     * Combines the account and card use cases; onSaveAction invokes it as a function to decide on
     * the card-and-account event.
     */
    private val cardAndAccountViewModel by lazy {
        ShouldSendFirstCardAndAccountCreatedEventUseCase(
            accountViewModel,
            creditCardViewModel
        )
    }

    private val despesaDAO by lazy { ExpenseSqliteRepository.getInstance(this) }
    private val cardExpenseDAO by lazy { CardExpenseDao.getInstance(this) }
    private val capitalDAO by lazy { CapitalSqliteRepository.getInstance(this) }
    private val creditCardDao by lazy { CreditCardDatabase.getInstance(this) }
    /**
     * The account list is read once, on first access, and reused by onDataLoaded for both the
     * empty check and the fallback account.
     */
    private val accounts by lazy { capitalDAO.allTransactions }
    /**
     * A card's brand is stored and passed around as an index into this list.
     */
    private val brands by lazy { resources.getStringArray(R.array.bandeiras).toList() }

    private val cardTracker: SuspendLoader by inject()
    /**
     * Set only by showAccount; onSaveAction refuses to save while it is null.
     */
    private var selectedAccount: Account? = null
    private var brandName: String? = null
    /**
     * Index into brands, set by showBrand and saved into diaFechamento.
     */
    private var brandIndex: Int? = null
    /**
     * Copied from the loaded card in readArguments; when true, onCreate disables the brand, day
     * and limit controls.
     */
    private var isIntegrated = false

    /**
     * Set through newIntent; when true, a newly created card ends with a success dialog instead of
     * closing at once.
     */
    private val isFirstStep: Boolean
        get() = intent.getBooleanExtra("EXTRA_FIRST_STEP", false)

    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_archive else R.menu.menu_form_add

    override fun getTitleResId(): Int = if (isEditing) R.string.editar else R.string.novo_cartao

    override fun getLayoutResource(): Int = R.layout.activity_form_credit_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.setup(this)
        // Order matters: onDataLoaded sets the adapters, listeners, default account and default
        // brand first, so readArguments can then select spinner items and overwrite those defaults
        // with the stored card.
        onDataLoaded()

        val extras = intent.extras
        if (extras != null) readArguments(extras)
        // isIntegrated is only known after readArguments, so this check must follow it.
        if (isIntegrated) disableIntegratedFields()
    }

    override fun onDestroy() {
        job.cancel()
        cancelSubscription()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val className = FormCreditCardActivity::class.java.simpleName
        Analytics.logScreenView("NEW_CREDIT_CARD_FORM", className)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_archive) onDeleteAction()
        return super.onOptionsItemSelected(item)
    }

    override fun onAccountSelected(account: AccountDTO, accountType: String?) {
        showAccount(account.account)
    }

    override fun onFlagSelected(position: Int) {
        showBrand(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 8501 is the request code the voice button passes to startActivityForResult; any
        // exception while parsing the speech is only printed.
        if (requestCode == 8501 && resultCode == RESULT_OK && data != null) {
            try {
                handleSpeechResult(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Dims the brand row, both day rows and the limit view to alpha_40 and removes their click
     * handlers; the name field and account row stay editable.
     */
    private fun disableIntegratedFields() {
        layoutFlag.alpha = getFloatResource(R.dimen.alpha_40)
        layoutFlag.setOnClickListener(null)
        layoutClosingDay.setOnClickListener(null)
        layoutClosingDay.alpha = getFloatResource(R.dimen.alpha_40)
        spClosingDay.isClickable = false
        spClosingDay.isEnabled = false
        layoutPaymentDay.setOnClickListener(null)
        layoutPaymentDay.alpha = getFloatResource(R.dimen.alpha_40)
        spPaymentDay.isClickable = false
        spPaymentDay.isEnabled = false
        moneyView?.alpha = getFloatResource(R.dimen.alpha_40)
        moneyView?.setOnClickListener(null)
    }

    private fun cancelSubscription() {
        runCatching {
            subscription?.dismiss()
            subscription = null
        }
    }

    private fun fillForm(card: Wallet) {
        etName.setText(card.nome)
        val limit = card.limite
        updateValue(limit)
        // diaFechamento holds the brand index here, matching onSaveAction, which stores brandIndex
        // into it.
        showBrand(card.diaFechamento)

        // Spinner positions are zero-based while stored days start at 1, so day 10 selects
        // position 9; onSaveAction parses the item text back into the same day.
        spClosingDay.setSelection(card.diaVencimento - 1)
        spPaymentDay.setSelection(card.diaCorte - 1)

        val accountId = card.idCapital
        val account = capitalDAO.getByIndex(accountId)
        // The account is shown only when the card has a positive account id and the lookup returns
        // a row with a positive id; otherwise the default chosen in onDataLoaded stays.
        if (accountId > 0 && account.getId() > 0) showAccount(account)
    }

    private fun readArguments(bundle: Bundle) {
        // A missing extra gives id 0, which leaves the form in create mode.
        val id = bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        val card = creditCardDao.findById(id)

        mode = id
        // A positive id whose card is not found still sets mode, but isEditing stays false and
        // nothing is filled.
        isEditing = (mode > 0 && card != null)

        if (isEditing) {
            fillForm(card!!)
            isIntegrated = card.isIntegrated
        }
    }

    private fun handleSpeechResult(data: Intent) {
        // Only the first recognized alternative is used; a missing or empty result list ends the
        // parsing quietly.
        val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
        var recognizedText = result.firstOrNull() ?: return

        // The lowercased R.string.concluido text acts as a spoken save command: when present it is
        // removed from the text and the form is saved after filling.
        val limitTrigger = getString(R.string.concluido).lowercase(Locale.getDefault())
        val shouldSave = recognizedText.contains(limitTrigger)
        recognizedText = recognizedText.replace(limitTrigger, "")

        val words = recognizedText.split(" ").toTypedArray()
        var name = ""
        var limitStr = ""
        var value = 0.0

        for (word in words) {
            try {
                // Check if the word is a number
                value = word.toDouble()
            } catch (e: Exception) {
                // Words before the first number form the card name
                if (value == 0.0) name = "$name $word" else limitStr =
                    "$limitStr $word"
            }
        }

        etName.setText(name.trim())

        // A zero or negative value leaves the current limit unchanged.
        if (value > 0) updateValue(BigDecimal(value))
        // Saving goes through the normal validation, so a missing field only shows a toast.
        if (shouldSave) onSaveAction()
    }

    private fun showAccountSheet() {
        val sheet = AccountSelectorBottomSheet()
        sheet.setEditModeValue(true)
        // Preselects the current account in the sheet when one is chosen.
        selectedAccount?.let { sheet.setSelectedFromEntity(it) }

        sheet.setListener(this)
        try {
            sheet.show(supportFragmentManager, AccountSelectorBottomSheet.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBrandSheet() {
        val sheet = CardFlagBottomSheet()
        sheet.setListener(this)
        // Passes the current brand name so the sheet can mark it.
        sheet.setSelectedFlag(brandName)
        try {
            sheet.show(supportFragmentManager, CardFlagBottomSheet.getTagName())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Button handler for the help dialog; the dialog closes itself after the click.
     */
    private fun ignoreDialogClick(dialog: DialogInterface?, which: Int) {
        // ignore
    }

    private fun showHelpDialog(title: Int, message: Int) {
        // The alert uses the app's alert theme; a failure to show it is printed, not thrown.
        val themedContext = ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert)
        val builder = MaterialAlertDialogBuilder(themedContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.entendi) { dialog, which -> this.ignoreDialogClick(dialog, which) }
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAccount(account: Account) {
        selectedAccount = account
        val colors: Int = ColorPalette.colorResIdForIndex(account.getCor())

        tvAccountName.hide()
        cpAccount.show()
        cpAccount.text = account.getNome()
        cpAccount.setChipStrokeColorResource(colors)

        val logoUrl = account.urlLogo
        // Without a logo URL, the chip uses a local icon chosen by account type and tinted with
        // the account color; an icon id of 0 leaves the chip icon as it was.
        if (logoUrl == null || logoUrl.isEmpty()) {
            val cardIcon: Int = CardFlagIcons.getCardFlagIconLegacy(account.getTipo())
            if (cardIcon != 0) {
                cpAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                cpAccount.setChipIconResource(cardIcon)
                cpAccount.setChipIconTintResource(colors)
            }
        } else {
            // A remote logo has its tint cleared so the image keeps its own colors, with smaller
            // start padding.
            cpAccount.setChipIconTint(null)
            cpAccount.setChipStartPaddingResource(R.dimen.dimen_4)
            cpAccount.setChipIconFromUrl(logoUrl)
        }
    }

    private fun showBrand(position: Int) {
        // A position outside brands returns early, keeping the previous brand and index.
        val name = brands.getOrNull(position) ?: return
        brandIndex = position
        brandName = name

        val flag: Int = CardFlagIcons.getCardFlagIcon(position)
        val chipDrawable = ChipDrawable.createFromResource(this, R.xml.chip)
        chipDrawable.setText(name)
        if (flag > 0) chipDrawable.setChipIconResource(flag)
        chipDrawable.setChipStartPaddingResource(R.dimen.dimen_8)
        chipDrawable.setChipEndPaddingResource(R.dimen.dimen_8)
        chipDrawable.setChipIconTintResource(R.color.color_primary_credit_card)
        // Bounds are set from the intrinsic size so the ImageSpan has an area to draw into.
        chipDrawable.setBounds(0, 0, chipDrawable.getIntrinsicWidth(), chipDrawable.getIntrinsicHeight())

        val span = ImageSpan(chipDrawable)
        val spannable = SpannableStringBuilder(name)
        // The span covers the whole name, so tvFlag draws the chip in place of the text.
        spannable.setSpan(span, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvFlag.text = spannable
    }

    private fun startObserving() {
        // Dismisses any previous dialog before creating a new one so only one stays open; failures
        // are swallowed by runCatching.
        runCatching {
            subscription?.dismiss()
            subscription = DialogServices.createProgressDialog(this)
        }
    }

    override fun onDeleteAction() {
        val card = creditCardDao.findById(mode)
        if (card != null) {
            creditCardDao.archive(card)
            showToastResId(this, R.string.cartao_arquivado)
        }
        // The screen closes even when no card with that id (mode) exists.
        finish()
    }

    override fun onSaveAction() {
        // check limit value
        val limitText = moneyView?.text?.toString()
        if (limitText.isNullOrBlank()) {
            showToastResId(this, R.string.campo_limit_cartao_incorreto)
            return
        }
        // value comes from the base activity through updateValue; a blank field and a non-positive
        // value give the same limit message.
        val limit = value
        if (!limit.isPositive()) {
            showToastResId(this, R.string.campo_limit_cartao_incorreto)
            return
        }

        val name = etName.text?.toString()
        if (name.isNullOrBlank()) {
            showToastResId(this, R.string.campo_descricao_obrigatorio)
            return
        }
        if (name.length < 2) {
            showToastResId(this, R.string.campo_descricao_minimo_caracteres)
            return
        }
        // Verify if card name has an apostrophe
        if (name.contains("'")) {
            showToastResId(this, R.string.erro_apostrofo)
            return
        }
        // Verify if card name is already registered
        val cardFound = creditCardDao.findByName(name)
        // A match whose id equals mode is the card being edited, so a card keeps its own name; a
        // match whose nome is null is not counted as a duplicate.
        if (cardFound != null && cardFound.nome != null && cardFound.id != mode) {
            showToastResId(this, R.string.cartao_com_mesmo_nome_ja_existe)
            return
        }

        val account = selectedAccount
        // A missing account and a missing brand both show the generic R.string.erro message.
        if (account == null) {
            showToastResId(this, R.string.erro)
            return
        }

        val flagId = brandIndex
        if (flagId == null) {
            showToastResId(this, R.string.erro)
            return
        }

        showRewardOnce(5)

        // The brand index goes into diaFechamento, the payment spinner into diaCorte and the
        // closing spinner into diaVencimento; the spinner items must parse as Int.
        val creditCard = Wallet().apply {
            nome = name
            limite = limit
            diaFechamento = flagId
            diaCorte = spPaymentDay.selectedItem.toString().toInt()
            diaVencimento = spClosingDay.selectedItem.toString().toInt()
            idCapital = account.getId()
        }


        lifecycleScope.launch {
            if (isEditing) {
                startObserving()

                // The new Wallet carries no server or integration ids, so they are copied from the
                // stored row found by mode; a missing uniqueId gets a fresh UUID.
                val existing = creditCardDao.findById(this@FormCreditCardActivity.mode)
                creditCard.id = mode
                creditCard.setIdWeb(existing!!.getIdWeb())
                creditCard.uniqueId = existing.uniqueId ?: UUID.randomUUID().toString()
                creditCard.setIdSourceIntegration(existing.getIdSourceIntegration())

                creditCardDao.update(creditCard)

                if (creditCard.isIntegrated) {
                    logEvent("EDITOU_CARTÃO_INTEGRADO") { putInt("origem", 1) }
                }

                // Runs on Dispatchers.IO and suspends until every matching expense is rewritten,
                // so the result is set and the screen closes only afterwards.
                updateCreditCardInExpenses(creditCard, account)

                AnalyticsTracker.getInstance(this@FormCreditCardActivity).logEvent("EDITARCARTAODECREDITO")

                setResult(RESULT_OK)
                finish()
                return@launch
            }

            creditCardDao.insert(creditCard)
            // The first-card and card-and-account checks run after the insert.
            if (creditCardViewModel.shouldSendFirstCardCreatedEvent()) {
                cardTracker.load(CustomEvent.CARD_CREATED)
            }
            if (cardAndAccountViewModel()) {
                cardTracker.load(CustomEvent.CARD_ACCOUNT_CREATED)
            }
            logEventSimple("CRIARCARTAODECREDITO")

            setResult(RESULT_OK)
            if (isFirstStep) {

                val dialog = LottieDialog()
                    .setTitle(R.string.tudo_certo)
                    .setDescription(R.string.creditcard_message_added)
                    .setDialogCancelable(false)
                    .setAnimation(R.raw.anim_onboarding_success) {
                        it.scaleX = 2.4f
                        it.scaleY = 2.4f
                    }

                dialog.show(supportFragmentManager, null)

                // Fecha automaticamente depois de 1.5s na main thread
                launch {
                    delay(1500)
                    runOnMain {
                        // This child coroutine belongs to lifecycleScope, so it is cancelled if
                        // the activity is destroyed before the delay ends.
                        if (!isFinishing) finish()
                    }
                }
                // Returns so the finish below does not close the screen while the success dialog
                // is showing.
                return@launch
            }
            finish()
        }
    }

    /**
     * Moves every expense whose getCardId result equals mode (the edited card id) onto the card's new
     * diaCorte within the same month, clamped to the month's length: diaCorte 31 on a 30-day month
     * gives day 30, and on a 28-day February gives day 28. sincronizado = 0 marks each changed row
     * for sync again.
     */
    private suspend fun updateCreditCardInExpenses(card: Wallet, account: Account) {
        withContext(Dispatchers.IO) {
            val expenses = despesaDAO.findAllSorted()

            for (expense in expenses) {
                val cardId = cardExpenseDAO.getCardId(expense.idDespesaCartao)
                // getCardId maps the expense's card-expense id to a card id; expenses of other
                // cards are skipped.
                if (cardId != mode) continue

                val calendar = expense.dataDaDespesa.toCalendar()
                val max = calendar.getActualMaximum(Calendar.DATE)
                if (card.diaCorte > max) {
                    calendar.set(Calendar.DATE, max)
                } else {
                    calendar.set(Calendar.DATE, card.diaCorte)
                }

                expense.dataDaDespesa = calendar.time
                // Each moved expense also follows the account chosen on the form.
                expense.idCapital = account.getId()
                expense.sincronizado = 0
                despesaDAO.update(expense)

                val cardExpensesData = cardExpenseDAO.getBill(expense.idDespesaCartao)
                // A bill with id 0 or less counts as absent and is skipped; otherwise its dia
                // follows diaCorte and it is marked for sync.
                if (cardExpensesData.id > 0) {
                    cardExpensesData.dia = card.diaCorte
                    cardExpensesData.sincronizado = 0
                    cardExpenseDAO.updateBill(cardExpensesData)
                }
            }
        }
    }

    override fun onDataLoaded() {
        // With no accounts, the account form is opened; requestCode -1 means no result comes back,
        // and the setup below still runs.
        if (accounts.isEmpty()) {
            showToastText(this, getString(R.string.erro_cadastrar_conta))
            val intent = Intent(this, FormAccountActivity::class.java)
            startActivityForResult(intent, -1)
        }

        // Prefers the account id stored under "id_capital"; a lookup whose nome is null falls back
        // to the first account, and with no accounts no chip is shown.
        val lastAccountId = appPreferences.getInt("id_capital", 0)
        var account = capitalDAO.getByIndex(lastAccountId)
        if (account.nome == null) account = accounts.firstOrNull()
        if (account != null) showAccount(account)

        // Brand 0 is the default until readArguments or the brand sheet changes it.
        showBrand(0)

        layoutAccount.setOnClickListener { view -> showAccountSheet() }
        layoutAccount
            .setOnLongClickListener {
                showAccountHelp()
                true
            }
        layoutFlag.setOnClickListener { view -> showBrandSheet() }

        // One adapter feeds both spinners, and entries map to days as position plus one.
        val adapter = ArrayAdapter.createFromResource(
            this, R.array.dias,
            R.layout.spinner_item_number
        )
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown_number)

        // Setup first spinner
        spClosingDay.setAdapter(adapter)
        layoutClosingDay.setOnClickListener { view -> spClosingDay.performClick() }
        layoutClosingDay
            .setOnLongClickListener {
                showClosingDayHelp()
                true
            }

        // Setup second spinner
        spPaymentDay.setAdapter(adapter)
        layoutPaymentDay.setOnClickListener { view -> spPaymentDay.performClick() }
        layoutPaymentDay
            .setOnLongClickListener {
                showPaymentDayHelp()
                true
            }

        // Setup voice
        btnVoice.setOnClickListener { view ->
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            try {
                startActivityForResult(intent, 8501)
            } catch (e: ActivityNotFoundException) {
                showMessage("Ops! Your device doesn't support Speech to Text")
            }
        }

        // Default wallet options
        spPaymentDay.setSelection(4) // Day
        ivAccount.setImageResource(R.drawable.ic_bank_outlined)
        tvAccountName.setHint(R.string.conta_associada)
    }

    private fun showAccountHelp() {
        showHelpDialog(R.string.conta_associada, R.string.conta_associada_help)
    }

    private fun showClosingDayHelp() {
        showHelpDialog(R.string.data_fechamento, R.string.data_fechamento_help)
    }

    private fun showPaymentDayHelp() {
        showHelpDialog(R.string.dia_pagamento, R.string.data_pagamento_help)
    }

    companion object {
        /**
         * Builds the launch intent; the flag is read back through the isFirstStep property.
         */
        fun newIntent(context: Context, isFirstStep: Boolean = false): Intent =
            Intent(context, FormCreditCardActivity::class.java).apply {
                putExtra("EXTRA_FIRST_STEP", isFirstStep)
            }
    }
}
