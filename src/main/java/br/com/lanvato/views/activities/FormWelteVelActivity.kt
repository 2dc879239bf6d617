/*
 * Runs the form for creating or editing a recurring transfer between two accounts. onCreate
 * attaches the presenter, wires the listeners in onDataLoaded, then loadEditData fills the fields
 * when the intent carries a positive id. An account pick goes from openAccountPicker through the
 * bottom sheet to onAccountSelected, which stores it in originAccount or destinyAccount by tag and
 * redraws the matching chip. onSaveAction checks the entitlement, the amount and both accounts,
 * builds a CapitalTransfer, and either updates the stored row or inserts a new one. Deleting asks
 * for confirmation and then calls deactivate on the stored record.
 */
package br.com.lanvato.views.activities

import account.selector.AccountSelectorBottomSheet
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.models.CapitalTransfer
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import app.state.ColorPalette
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.data.isPositive
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.FixedTransferDao
import app.database2.TransferenciaDao
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.integration.IntegrationConfig
import app.model.Account
import app.fixedtransfer.FormFixedTransferPresenter
import app.fixedtransfer.FormFixedTransferView
import app.repository.RecordRepository
import res.ViewIds
import transition.animateChanges
import app.util2.CardFlagIcons
import java.math.BigDecimal
import java.util.UUID

class FormWelteVelActivity :
    BaseValueActivity(),
    FormFixedTransferView,
    AccountSelectorBottomSheet.AccountSelectedListener {

    private lateinit var presenter: FormFixedTransferPresenter
    /**
     * Both accounts stay null until the user picks one or fillFields loads them, and onSaveAction
     * refuses to save while either is null.
     */
    private var originAccount: Account? = null
    private var destinyAccount: Account? = null

    override fun getLayoutResource(): Int = R.layout.activity_form_recurring_transfer
    /**
     * isEditing decides both the menu and the title, so both depend on when the editing state is
     * set.
     */
    override fun getMenuResId(): Int = if (isEditing) R.menu.menu_form_edit else R.menu.menu_form_add
    override fun getTitleResId(): Int = if (isEditing) R.string.editar else R.string.nova_transferencia_fixa


    private val capitalDAO: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    private val capitalList by lazy {
        capitalDAO.getAllTransactions()
    }

    private val fixedTransferDao: RecordRepository by lazy { FixedTransferDao.getInstance(this) }

    private val transferDao: ReportDataSource by lazy { TransferenciaDao.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The presenter is attached before the fields are filled and is detached in onDestroy.
        presenter = FormFixedTransferPresenter(transferDao, fixedTransferDao)
        presenter.attachView(this)
        onDataLoaded()
        // This must run after onDataLoaded, because fillFields selects a spinner position and the
        // days adapter has to be set first.
        loadEditData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDataLoaded() {
        var tv = findViewById<AppCompatTextView>(ViewIds.tvValueTitle)
        tv.text = getString(R.string.valor_da_transferencia)

        // The save step parses the selected entry's text with toInt, so every entry in
        // R.array.dias must be numeric. fillFields selects position dia - 1, which assumes the
        // list starts at day 1 in order: dia 5 selects position 4.
        val days = ArrayAdapter.createFromResource(this, R.array.dias, R.layout.spinner_item_number)
        days.setDropDownViewResource(R.layout.spinner_item_dropdown_number)
        findViewById<AppCompatSpinner>(ViewIds.spinnerDay).apply {
            adapter = days
        }

        // Tapping anywhere on the day row opens the spinner's dropdown.
        findViewById<LinearLayout>(ViewIds.layoutDay).setOnClickListener {
            findViewById<AppCompatSpinner>(ViewIds.spinnerDay).performClick()
        }

        // The tag string is both the fragment tag and the key that showSelectedAccount matches on,
        // so these literals must stay identical in both places.
        findViewById<ConstraintLayout>(ViewIds.layoutOriginAccount).setOnClickListener { openAccountPicker("TAG_ORIGIN_ACCOUNT") }
        findViewById<ConstraintLayout>(ViewIds.layoutDestinyAccount).setOnClickListener { openAccountPicker("TAG_DESTINY_ACCOUNT") }

        findViewById<FloatingActionButton>(ViewIds.fabSave).setOnClickListener { onSaveAction() }
    }

    fun openAccountPicker(tag: String?) {
        val bottomSheet = AccountSelectorBottomSheet()

        // The account already chosen for this tag is preselected in the sheet. An unknown tag
        // preselects nothing.
        val account: AccountDTO? = when (tag) {
            "TAG_ORIGIN_ACCOUNT" -> {
                originAccount?.let {
                    AccountDTO(it)
                }
            }
            "TAG_DESTINY_ACCOUNT" -> {
                destinyAccount?.let {
                    AccountDTO(it)
                }
            }
            else -> null
        }

        account?.let {
            bottomSheet.setSelectedAccountValue(it)
        }

        bottomSheet.setListener(this)

        // If showing the sheet throws, the stack trace is printed and no picker appears.
        try {
            bottomSheet.show(supportFragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        showSelectedAccount(account.account, tag)
    }

    fun showSelectedAccount(capital: Account, tag: String?) {
        // Every tag other than the origin tag, null included, is stored as the destination. The
        // second when only redraws for the two known tags, so a null tag changes destinyAccount
        // without updating any chip.
        when (tag) {
            "TAG_ORIGIN_ACCOUNT" -> originAccount = capital
            else -> destinyAccount = capital
        }
        // The account's cor index becomes a colour resource, which is used for the chip stroke and
        // for the fallback icon tint.
        val ci = ColorPalette.colorResIdForIndex(capital.cor)

        when (tag) {
            "TAG_ORIGIN_ACCOUNT" -> {
                val tv = findViewById<AppCompatTextView>(ViewIds.tvOriginAccountName)
                tv.hide()

                val chip = findViewById<Chip>(ViewIds.cpOriginAccount)
                chip.show()
                chip.text = capital.nome
                val urlLogo = capital.urlLogo
                // A logo URL is preferred. Otherwise a legacy flag icon is looked up by tipo, and
                // a result of 0 leaves the chip's icon and tint unchanged.
                if (urlLogo.isNullOrEmpty()) {
                    val res = CardFlagIcons.getCardFlagIconLegacy(capital.tipo)
                    if (res != 0) {
                        chip.setChipIconResource(res)
                        chip.setChipIconTintResource(ci)
                    }
                } else {
                    findViewById<Chip>(ViewIds.cpOriginAccount).setChipIconFromUrl(urlLogo)
                }
                chip.setChipStrokeColorResource(ci)
            }
            "TAG_DESTINY_ACCOUNT" -> {
                val tv = findViewById<AppCompatTextView>(ViewIds.tvDestinyAccountName)
                tv.hide()

                val chip = findViewById<Chip>(ViewIds.cpDestinyAccount)
                chip.show()
                chip.text = capital.nome
                val urlLogo = capital.urlLogo
                if (urlLogo.isNullOrEmpty()) {
                    val res = CardFlagIcons.getCardFlagIconLegacy(capital.tipo)
                    if (res != 0) {
                        chip.setChipIconResource(res)
                        chip.setChipIconTintResource(ci)
                    }
                } else {
                    findViewById<Chip>(ViewIds.cpDestinyAccount).setChipIconFromUrl(urlLogo)
                }
                chip.setChipStrokeColorResource(ci)
            }
        }
    }

    override fun onSaveAction() {
        // When the entitlement check fails, the premium limit screen opens with code 13 and this
        // form closes, discarding whatever was typed.
        if (!IntegrationConfig.canCreateFixedTransfer()) {
            PremiumFeatureLimitActivity.start(this, 13)
            finish()
            return
        }
        // Negative amounts and a zero value (of any scale) stop the save before any account
        // check.
        if (!value.isPositive()) {
            showToastText(this, getString(R.string.erro_valor))
            return
        }

        if (originAccount === null) {
            showMessage(getString(R.string.conta_not_found))
            return
        }

        if (destinyAccount === null) {
            showMessage(getString(R.string.conta_not_found))
            return
        }

        // Accounts are compared by name, so two different accounts that share a name are also
        // rejected.
        if (originAccount!!.nome == destinyAccount!!.nome) {
            showMessage(getString(R.string.transferencia_erro))
            return
        }

        val fixedTransfer = CapitalTransfer().apply {
            valor = value
            // This throws if the selected entry is not a number.
            dia = findViewById<AppCompatSpinner>(ViewIds.spinnerDay).selectedItem.toString().toInt()

            deCapital = originAccount
            paraCapital = destinyAccount

            // An empty observation leaves observacao at the default set by CapitalTransfer.
            val observation = findViewById<AppCompatAutoCompleteTextView>(ViewIds.etObservation).text?.toString().orEmpty()
            if (observation.isNotEmpty()) {
                observacao = observation
            }
        }

        // mode holds the id that loadEditData stored. The stored row is read again so that idWeb
        // and uniqueId carry over to the update, and sincronizado is reset to 0 on every edit.
        if (isEditing) {
            val transferDb = fixedTransferDao.getPorId(mode)

            fixedTransfer.id = mode
            fixedTransfer.idWeb = transferDb.idWeb
            fixedTransfer.uniqueId = transferDb.uniqueId
            fixedTransfer.sincronizado = 0

            fixedTransferDao.update(fixedTransfer)
        } else {
            // A new record gets a random UUID, and its id is left unset before the insert.
            fixedTransfer.uniqueId = UUID.randomUUID().toString()
            fixedTransferDao.insert(fixedTransfer)
        }

        // Widgets are refreshed and the presenter's setRecurringTransfers runs before the result
        // is set and the screen closes.
        this.refreshWidgets()
        presenter.setRecurringTransfers()
        setResult(RESULT_OK)
        finish()
    }

    override fun onDeleteAction() {
        // RESULT_OK is set before the user confirms, so it is already the result even if the
        // dialog is cancelled.
        setResult(RESULT_OK)
        val transferencia = fixedTransferDao.getPorId(mode)
        // If no stored record exists for mode, no dialog is shown.
        transferencia?.let {
            showConfirmDelete(it)
        }
    }


    fun showConfirmDelete(item: CapitalTransfer) {
        val materialAlertDialog = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
            .setTitle(getString(R.string.action_excluir))
            .setPositiveButton(R.string.sim) { dialog, which ->
                fixedTransferDao.deactivate(item)
                // The screen closes only after deactivate. The negative button just dismisses the
                // dialog and keeps the form open.
                finish()
            }
            .setNegativeButton(R.string.nao) { dialog, which -> }
        try {
            materialAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadEditData() {
        intent.extras?.apply {
            // A missing id reads as 0, and only a positive id switches on editing. isEditing is
            // set even when the row is not found, but mode is set and the fields are filled only
            // when it exists.
            val id = this.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
            isEditing = id > 0
            if (isEditing) {
                if (fixedTransferDao.getPorId(id) != null) {
                    mode = id
                    val transferencia = fixedTransferDao.getPorId(id)
                    fillFields(transferencia)
                }
            }
        }
    }

    fun fillFields(item: CapitalTransfer) {
        findViewById<LinearLayoutCompat>(ViewIds.layoutForm).animateChanges()

        showSelectedAccount(item.deCapital, "TAG_ORIGIN_ACCOUNT")
        showSelectedAccount(item.paraCapital, "TAG_DESTINY_ACCOUNT")

        updateValue(item.valor)
        findViewById<AppCompatSpinner>(ViewIds.spinnerDay).setSelection(item.dia - 1)
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.etObservation).setText(item.observacao)
    }

    companion object
}
