package br.com.lanvato.views.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import app.adapter.ExpenseAutoCompleteAdapter
import app.calendarapi.FlagChecker
import app.creditcard.ChangeExpenseInstallmentsBottomSheet
import app.database2.CardExpenseDao
import app.database2.CardExpenseRepeatStore
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.dialog.LottieDialog
import app.model.Category
import app.model.Expense
import app.model.RecordTwo
import app.model.Wallet
import app.repository.MovementDao
import app.settings.AppSettings
import br.com.galdator.controller.R
import creditcard.domain.InvoiceDateCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.util.Calendar
import java.util.UUID

/**
 * The credit-card expense form. A new expense goes on the invoice that its purchase date falls in;
 * with n installments the value is split into n rows on n consecutive invoices, linked to each other
 * (idAnterior, idProxima) and to their installment records (position k of n). The extra
 * LanvatoIntent.idUpdate opens a stored card expense to change or delete it; LanvatoIntent.idCartao
 * (or the saved "id_cartao") picks the card of a new one.
 */
class FormExpenseCardActivity : BaseMoneyActivity(), ChangeExpenseInstallmentsBottomSheet.Listener {

    companion object {
        private const val EXTRA_ID_UPDATE = "br.com.lanvato.utils.LanvatoIntent.idUpdate"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FormExpenseCardActivity::class.java))
        }

        @JvmStatic
        fun launch(context: Context) = start(context)

        /** Opened from the transaction list, which reloads when the form returns. */
        @JvmStatic
        fun openFromList(activity: Activity) {
            activity.startActivityForResult(Intent(activity, FormExpenseCardActivity::class.java), 0)
        }
    }

    private val cardExpenseDao: CardExpenseDao by lazy { CardExpenseDao.getInstance(this) }
    private val installmentStore by lazy { CardExpenseRepeatStore.getInstance(this) }
    private val cardStore by lazy { CreditCardDatabase.getInstance(this) }
    private val categoryStore by lazy { ExpenseTypeDao.getInstance(this) }
    /** The expenses whose descriptions the description field suggests. */
    internal val movementDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(this) }
    internal val flagChecker: FlagChecker by lazy(KoinLookupFirst(this, null, null))

    private var editing: Expense? = null
    private var selectedCard: Wallet? = null
    private var selectedCategory: Category? = null
    private val purchaseDate: Calendar = Calendar.getInstance()

    private val description get() = findViewById<EditText>(R.id.edtDescription)!!
    private val observation get() = findViewById<EditText>(R.id.edtObservacao)!!
    private val installments get() = findViewById<EditText>(R.id.edtInstallments)!!

    override fun getLayoutResource(): Int = R.layout.activity_form_expense_card

    override fun getTitleResId(): Int = if (editing != null) R.string.editar else R.string.despesa_cartao

    override fun getMenuResId(): Int = R.menu.menu_form_card_expense_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        initUI()
        val extras = intent.extras ?: Bundle()
        lifecycleScope.launch {
            val idUpdate = extras.getInt(EXTRA_ID_UPDATE, 0)
            val stored = if (idUpdate > 0) withContext(Dispatchers.IO) { cardExpenseDao.getBill(idUpdate) } else null
            if (stored != null && stored.id > 0) {
                editing = stored
                fill(stored)
                invalidateOptionsMenu()
                return@launch
            }
            val cards = withContext(Dispatchers.IO) { cardStore.getByVisibility(false) }
            if (cards.isEmpty()) {
                showToastResId(this@FormExpenseCardActivity, R.string.nenhum_cartao)
                finish()
                return@launch
            }
            // The card that the intent or the saved "id_cartao" names, else the first active card that no bank integrates.
            val card = withContext(Dispatchers.IO) { CreditCardSelectedCoroutine(this@FormExpenseCardActivity).invoke(this) }
            showCard(card ?: cards.first())
            withContext(Dispatchers.IO) { categoryStore.findActive(false) }.firstOrNull()?.let { showCategory(it) }
        }
    }

    override fun initUI() {
        showDate()
        if (AppSettings.showAutocomplete) loadDescriptions()
        findViewById<TextView>(R.id.tvCreditCardName)!!.setOnClickListener { chooseCard() }
        findViewById<TextView>(R.id.tvCategoryName)!!.setOnClickListener { chooseCategory() }
        findViewById<TextView>(R.id.tvDate)!!.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                purchaseDate.set(year, month, day)
                showDate()
            }, purchaseDate.get(Calendar.YEAR), purchaseDate.get(Calendar.MONTH), purchaseDate.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /** Suggests earlier expenses' descriptions as the user types; picking one also picks its category. */
    private fun loadDescriptions() {
        lifecycleScope.launch {
            val entries = withContext(Dispatchers.IO) { LoadDescriptionsCoroutine(this@FormExpenseCardActivity).invoke(this) }
            val field = description as AutoCompleteTextView
            field.setAdapter(ExpenseAutoCompleteAdapter(this@FormExpenseCardActivity, entries))
            field.setOnItemClickListener { parent, _, position, _ ->
                val selected = parent.getItemAtPosition(position) as? app.model.Budget ?: return@setOnItemClickListener
                selected.nome?.let { field.setText(it) }
                (selected.subtipo ?: selected.tipo)?.let { showCategory(it) }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Only a stored expense can be deleted.
        menu.findItem(R.id.action_delete)?.isVisible = editing != null
        return super.onPrepareOptionsMenu(menu)
    }

    private fun fill(expense: Expense) {
        updateMoneyValue(expense.valor ?: BigDecimal.ZERO)
        description.setText(expense.descricao)
        observation.setText(expense.observacao)
        expense.data?.let { purchaseDate.time = it }
        showDate()
        expense.cartaoCredito?.let { showCard(it) }
        expense.tipoDespesa?.let { showCategory(it) }
        // The installments of a stored expense are its chain; only this row is changed here.
        installments.isEnabled = false
    }

    private fun showDate() {
        findViewById<TextView>(R.id.tvDate)!!.text = DateFormat.getDateInstance().format(purchaseDate.time)
    }

    private fun showCard(card: Wallet) {
        selectedCard = card
        findViewById<TextView>(R.id.tvCreditCardName)!!.text = card.nome
    }

    private fun showCategory(category: Category) {
        selectedCategory = category
        findViewById<TextView>(R.id.tvCategoryName)!!.text = category.nome
    }

    private fun chooseCard() {
        lifecycleScope.launch {
            val cards = withContext(Dispatchers.IO) { cardStore.getByVisibility(false) }
            AlertDialog.Builder(this@FormExpenseCardActivity)
                .setTitle(R.string.cartao_credito)
                .setItems(cards.map { it.nome }.toTypedArray()) { _, index -> showCard(cards[index]) }
                .show()
        }
    }

    private fun chooseCategory() {
        lifecycleScope.launch {
            val categories = withContext(Dispatchers.IO) { categoryStore.findActive(false) }
            AlertDialog.Builder(this@FormExpenseCardActivity)
                .setTitle(R.string.selecione_categoria)
                .setItems(categories.map { it.nome }.toTypedArray()) { _, index -> showCategory(categories[index]) }
                .show()
        }
    }

    /** The amount is shown by the base; nothing else here depends on it. */
    override fun refreshData() {
    }

    override fun onSaveAction() {
        lifecycleScope.launch {
            val current = editing
            // The transaction limit of free users applies to new expenses only.
            if (current == null && service.shouldLimitTransactions(Calendar.getInstance())) {
                showLimitReachedSnackbar(findViewById<CoordinatorLayout>(R.id.coordinator)!!)
                return@launch
            }
            if (moneyValue <= BigDecimal.ZERO) {
                showToastResId(this@FormExpenseCardActivity, R.string.erro_valor_maior_zero)
                return@launch
            }
            val text = description.text?.toString().orEmpty().trim()
            if (text.isEmpty()) {
                showToastResId(this@FormExpenseCardActivity, R.string.descricao_not_found)
                return@launch
            }
            if (text.contains("'")) {
                showToastResId(this@FormExpenseCardActivity, R.string.erro_apostrofo)
                return@launch
            }
            val card = selectedCard
            val category = selectedCategory
            if (card == null || category == null) {
                showToastResId(this@FormExpenseCardActivity, R.string.campo_obrigatorio)
                return@launch
            }
            val count = if (current != null) 1 else (installments.text?.toString()?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val invoice = if (current != null) {
                Calendar.getInstance().apply { set(current.ano, current.mes, current.dia) }
            } else {
                InvoiceDateCalculator.getDueDate(card.diaVencimento, card.diaCorte, purchaseDate)
            }
            // An expense can't go on an invoice that is already paid. An invoice not yet created
            // (no answer) is open.
            if (withContext(Dispatchers.IO) { flagChecker.checkFlag(card.id, invoice.get(Calendar.MONTH), invoice.get(Calendar.YEAR)) } == true) {
                showToastResId(this@FormExpenseCardActivity, R.string.erro_fatura_ja_paga)
                return@launch
            }
            // A change to one of several installments asks which of them it applies to.
            val record = if (current != null && (current.idAnterior != 0 || current.idProxima != 0)) {
                withContext(Dispatchers.IO) { installmentStore.getByCardExpenseId(current.id) }
            } else null
            if (current != null && record != null) {
                fillExpense(current, text, moneyValue, card, category, invoice)
                ChangeExpenseInstallmentsBottomSheet.newInstance(this@FormExpenseCardActivity, record, current)
                    .show(supportFragmentManager, null)
                return@launch
            }
            withContext(Dispatchers.IO) {
                if (current != null) {
                    fillExpense(current, text, moneyValue, card, category, invoice)
                    current.sincronizado = 0
                    cardExpenseDao.updateBill(current)
                } else {
                    saveInstallments(text, card, category, invoice, count)
                }
            }
            finish()
        }
    }

    private fun fillExpense(expense: Expense, text: String, value: BigDecimal, card: Wallet, category: Category, invoice: Calendar) {
        expense.descricao = text
        expense.observacao = observation.text?.toString()?.trim()
        expense.valor = value
        expense.data = purchaseDate.time
        expense.cartaoCredito = card
        expense.idCartaoCredito = card.id
        expense.tipoDespesa = category
        expense.idTipoDespesa = category.id
        expense.dia = invoice.get(Calendar.DAY_OF_MONTH)
        expense.mes = invoice.get(Calendar.MONTH)
        expense.ano = invoice.get(Calendar.YEAR)
    }

    /**
     * Writes count rows, one a month from the first invoice, each with value / count (the first
     * takes the rounding rest); then links each row to the ones before and after it and, for more
     * than one, writes each row's installment record (position k of count).
     */
    private fun saveInstallments(text: String, card: Wallet, category: Category, firstInvoice: Calendar, count: Int) {
        val share = moneyValue.divide(BigDecimal(count), 2, RoundingMode.DOWN)
        val rest = moneyValue.subtract(share.multiply(BigDecimal(count)))
        val rows = (1..count).map { position ->
            val invoice = (firstInvoice.clone() as Calendar).apply { add(Calendar.MONTH, position - 1) }
            Expense().also { expense ->
                fillExpense(expense, text, if (position == 1) share.add(rest) else share, card, category, invoice)
                expense.uniqueId = UUID.randomUUID().toString()
                // The newest row is the one just written.
                cardExpenseDao.insertBill(expense)
                expense.id = cardExpenseDao.lastBill.id
            }
        }
        if (count == 1) return
        rows.forEachIndexed { index, expense ->
            expense.idAnterior = rows.getOrNull(index - 1)?.id ?: 0
            expense.idProxima = rows.getOrNull(index + 1)?.id ?: 0
            cardExpenseDao.updateBill(expense)
            installmentStore.addItem(RecordTwo().apply {
                firstValue = expense.id
                secondValue = expense.idAnterior
                thirdValue = expense.idProxima
                fourthValue = index + 1
                fifthValue = count
            })
        }
    }

    /** Applies the edit to the chosen installments behind a wait dialog; the form then closes. */
    override fun onInstallmentOptionSelected(repeatControl: RecordTwo, cardExpense: Expense, whichExpense: Int) {
        val dialog = LottieDialog().setTitle(R.string.aguarde).setDialogCancelable(false)
        dialog.show(supportFragmentManager, null)
        lifecycleScope.launch {
            ApplyInstallmentsCoroutine(cardExpense, this@FormExpenseCardActivity, whichExpense, repeatControl, dialog).invoke(this)
        }
    }

    /** option: 0 = only this installment, 1 = this and the next ones, 2 = all of them. */
    internal suspend fun updateInstallments(record: RecordTwo?, expense: Expense, option: Int) {
        AlterarParcelasCoroutine(record, expense, option, this).run()
    }

    override fun onDeleteAction() {
        val expense = editing ?: return
        AlertDialog.Builder(this)
            .setMessage(R.string.excluir)
            .setPositiveButton(R.string.excluir) { _, _ ->
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) { cardExpenseDao.markBillRemovedWithMovements(expense) }
                    finish()
                }
            }
            .setNegativeButton(R.string.cancelar, null)
            .show()
    }

    /** The card expense form takes no attachment. */
    override fun onFileStored(file: File, uri: Uri) {
    }

    /** The card expense form takes no attachment. */
    override fun onPictureStored(file: File, uri: Uri, bitmap: Bitmap) {
    }
}
