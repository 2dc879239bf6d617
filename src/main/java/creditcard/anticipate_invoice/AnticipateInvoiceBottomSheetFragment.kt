/*
 * Runs a multi-step bottom sheet where the user picks an upcoming invoice of one credit card,
 * chooses how many installments to pull into it, optionally enters a discount, sees a summary and
 * then runs the anticipation. Card id, month and year arrive as arguments from newInstance.
 * showInvoiceList builds at most two invoice dates, and fetchInstallments turns the expense list
 * from GetInvoicesToAnticipate into numbered choices. onInvoiceConfirmClick then hands the chosen
 * count, invoice date and discount to AnticipateInvoiceUseCase. Each show* method sets
 * currentStep, toggles the content panels and retitles the toolbar, while the navigation and
 * confirm buttons branch on that step; invoiceIndex, installmentIndex and discountValue carry the
 * choices between steps.
 */
package creditcard.anticipate_invoice

import app.adapter.CardChoiceAdapter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.models.ChoiceItem
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.ChoiceItemBottomSheetFragment
import app.data.dao.BillDataAccess as CardExpenseRepository
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import creditcard.domain.AnticipateInvoiceUseCase
import creditcard.domain.GetInvoicesToAnticipate
import app.repository.MovementDao as ExpenseRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase as CardExpenseDatabase
import app.database2.CardExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.util2.DateUtils
import app.ui3.month
import app.ui3.year
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.show
import app.extensions.showToastResource
import app.data.formatWithOptionalSymbol
import app.calendarapi.CalendarAdjuster
import app.calendarapi.CalendarShifter
import app.calendarapi.FlagChecker
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.ItemClickListener
import app.money.MoneyFormatter
import org.koin.android.ext.android.inject
import app.settings.AppSettings

/**
 * Bottom sheet for anticipating credit card invoices.
 * Allows users to select an invoice, choose the number of installments,
 * and optionally enter a discount value.
 */
class AnticipateInvoiceBottomSheetFragment : BaseBottomSheetFragment(), CoroutineScope,
    ItemClickListener, ChoiceItemBottomSheetFragment.Listener {

    /**
     * Implemented by the parent fragment or, failing that, the host activity, and onAttach refuses
     * to attach without one. It receives the calendar built from the selected invoice's month and
     * year after a successful anticipation, just before the sheet is dismissed.
     */
    interface InvoiceSelectionListener {
        fun onInvoiceAnticipated(invoice: Calendar)
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, and onDestroyView
     * cancels only the children, so the scope stays usable if the view is created again. The Main
     * dispatcher lets the coroutines touch views directly; database reads switch to IO explicitly.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    override val layoutId: Int = R.layout.fragment_bottomsheet_anticipate_invoice

    // --- State ---
    private var invoiceIndex = 0
    /**
     * Zero-based position in the installment list. The number of installments is always
     * installmentIndex + 1, so 0 means one installment.
     */
    private var installmentIndex = 0

    // UI step: 0 invoice list, 1 installment content, 2 discount step, 3 discount value step, 4 anticipate content
    private var currentStep = 0

    /**
     * Discount passed to the use case, where ZERO means no discount. Only onDiscountConfirmClick
     * writes it: ZERO when the discount is skipped, or a positive parsed amount from the value
     * step.
     */
    private var discountValue: BigDecimal = BigDecimal.ZERO

    // Listener for selection callback
    private var listener: InvoiceSelectionListener? = null

    // --- Lazy dependencies (injected or constructed) ---
    private val despesaDAO: ExpenseRepository by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    /**
     * These use lazy with requireContext, so they and the use cases below must first be touched
     * while the fragment is attached, which holds for calls made from the view callbacks.
     */
    private val despesaCartaoDAO: CardExpenseRepository by lazy { CardExpenseDao.getInstance(requireContext()) }
    private val controleRepeticaoDespesaCartaoDAO by lazy { CardExpenseRepeatStore.getInstance(requireContext()) }
    private val cartaoCreditoDAO by lazy { CardExpenseDatabase.getInstance(requireContext()) }
    private val tipoDespesaDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }

    /**
     * Both use cases are created on first use and share the same DAO instances.
     */
    private val getInvoicesToAnticipate by lazy {
        GetInvoicesToAnticipate(
            despesaDAO,
            despesaCartaoDAO,
            controleRepeticaoDespesaCartaoDAO
        )
    }

    private val anticipateInvoice by lazy {
        AnticipateInvoiceUseCase(
            requireContext(),
            controleRepeticaoDespesaCartaoDAO,
            despesaCartaoDAO,
            despesaDAO,
            tipoDespesaDAO,
            cartaoCreditoDAO
        )
    }

    // Koin injected
    private val flagChecker: FlagChecker by inject()
    private val calendarShifter: CalendarShifter by inject()
    private val calendarAdjuster: CalendarAdjuster by inject()

    // Data containers and view caches
    private var invoices = mutableListOf<Calendar>()
    /**
     * invoiceItems holds one label per entry of invoices at the same index, so invoiceIndex
     * addresses both lists. installmentItems only backs the adapter until fetchInstallments hands
     * it a new list.
     */
    private val invoiceItems = mutableListOf<ChoiceItem>()
    private val installmentItems = mutableListOf<ChoiceItem>()

    /**
     * Built on first use with this fragment as the click listener, so a row tap arrives in
     * onItemClicked.
     */
    private val installmentAdapter by lazy {
        CardChoiceAdapter(requireContext(), installmentItems, this)
    }

    /**
     * Keyed by view id and emptied by clearViews, so a recreated view never gets views of the old
     * hierarchy.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Used only for the date in the summary step; the invoice labels in showInvoiceList use the
     * device default locale instead.
     */
    private val locale by lazy { AppSettings.currentLocale() }

    /**
     * Setup views after layout is inflated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // readCardIdArgument returns -1 without arguments, and Bundle.getInt returns 0 for a
        // missing key. In both cases the sheet closes before any view is wired or any data is
        // loaded.
        if (readCardIdArgument() <= 0) {
            dismiss()
            return
        }

        // Toolbar
        val toolbar = findViewCached<MaterialToolbar>(R.id.toolbar)!!
        // Step 0 has no back arrow. The other steps set one, and onNavigationClick routes it back
        // according to currentStep.
        toolbar.setNavigationIcon(null)
        toolbar.setNavigationOnClickListener { onNavigationClick() }

        // Installments EditText
        findViewCached<AppCompatEditText>(R.id.edit_text_installments)!!
            .addTextChangedListener(installmentTextWatcher)

        // Discount EditText with MoneyFormatter
        val discountEditText = findViewCached<AppCompatEditText>(R.id.edtDiscount)!!
        // The watcher reformats the discount as money while the user types; onDiscountConfirmClick
        // later reads it back with MoneyFormatter.parse.
        val moneyWatcher = MoneyFormatter.createWatcher(discountEditText, true)
        findViewCached<AppCompatEditText>(R.id.edtDiscount)!!
            .addTextChangedListener(moneyWatcher)

        // Clicks
        findViewCached<LinearLayout>(R.id.linear_layout_installments_value)!!
            .setOnClickListener { openInvoicePicker() }

        findViewCached<MaterialButton>(R.id.button_confirm_discount)!!
            .setOnClickListener { onDiscountConfirmClick() }

        findViewCached<MaterialButton>(R.id.button_discount_value)!!
            .setOnClickListener { showDiscountValueStep() }

        findViewCached<MaterialButton>(R.id.button_cancel)!!
            .setOnClickListener { dismiss() }

        // This button runs the anticipation itself, while button_confirm_anticipate only advances
        // the steps.
        findViewCached<MaterialButton>(R.id.button_confirm_invoice)!!
            .setOnClickListener { onInvoiceConfirmClick() }

        findViewCached<MaterialButton>(R.id.button_confirm_anticipate)!!
            .setOnClickListener { onAnticipateClick() }

        // Start with invoice selection step
        showInvoiceList()
    }

    /**
     * Open the invoice picker bottom sheet.
     */
    private fun openInvoicePicker() {
        // The picker gets the same invoiceItems list and the current index, and it reports the
        // choice back through onItemSelected.
        val picker = ChoiceItemBottomSheetFragment()
        picker.setItems(invoiceItems)
        picker.selectItemAt(invoiceIndex)
        picker.setListener(this)
        try {
            // Any exception from showing the picker is printed, and the sheet stays as it is.
            picker.show(childFragmentManager, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Also called from onDestroyView after super, dropping views of the destroyed hierarchy.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        // Cancels running loads before the views go away, so no coroutine resumes to touch a
        // destroyed view. The fetch coroutines rethrow this cancellation instead of treating it as
        // a load error.
        coroutineContext.cancelChildren()
        super.onDestroyView()
        clearViews()
    }

    /**
     * Attach listener from parent fragment or activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host context.
        listener = parentFragment as? InvoiceSelectionListener
            ?: context as? InvoiceSelectionListener
        if (listener == null) {
            throw RuntimeException("$context not implemented listener")
        }
    }

    /**
     * Make sure the sheet expands on resume.
     */
    override fun onResume() {
        super.onResume()
        expandSheet(3)
    }

    /**
     * Builds UI and loads available invoices.
     */
    private fun showInvoiceList() {
        // Also the way back from errors in fetchInstallments, so every call rebuilds the invoice
        // list from the database.
        currentStep = 0

        findViewCached<LinearLayout>(R.id.contentInvoice)!!.show()
        findViewCached<LinearLayout>(R.id.contentInstallments)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscountActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscount)!!.hide()
        findViewCached<FrameLayout>(R.id.contentActions)!!.show()

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationIcon(null)
        findViewCached<MaterialTextView>(R.id.text_step_title)!!.setText(R.string.anticipate_invoice_title_invoice)
        findViewCached<MaterialButton>(R.id.button_confirm_anticipate)!!.setText(R.string.proximo)

        hideKeyboard()

        // Taken once before the coroutine starts, so both candidate invoices are derived from the
        // same instant.
        val today = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        launch {
            invoices.clear()
            invoiceItems.clear()

            // Loading the card expense
            val cardExpense = withContext(Dispatchers.IO) {
                despesaCartaoDAO.getBill(readCardIdArgument())
            }
            val cartao = cardExpense.cartaoCredito

            // Invoice calculated from today's date
            val invoiceByDate = calendarShifter.shiftDate(
                cartao.diaVencimento, cartao.diaCorte, today)
            val isInvoiceFlagged = flagChecker.checkFlag(
                cartao.id,
                invoiceByDate.month,
                invoiceByDate.year
            )
            // A null flag is treated as a load error: a toast is shown, the list stays empty and
            // invoiceIndex keeps its previous value.
            if (isInvoiceFlagged == null) {
                showToastResource(R.string.error_loading_invoice)
                return@launch
            }
            // A flagged invoice for today's date is left out, so the list holds either two dates
            // or only the adjusted month. For example, when not flagged the list is
            // [invoiceByDate, calendarInvoiceMonth], and index 1 is the adjusted month.
            if (!isInvoiceFlagged) invoices.add(invoiceByDate)

            val calendarInvoiceMonth = calendarAdjuster.adjustCalendar(
                cartao.diaVencimento,
                cartao.diaCorte,
                today
            )
            invoices.add(calendarInvoiceMonth)

            // Populate invoice options
            val temp = invoices.map { calendar ->
                ChoiceItem(getString(R.string.fatura) + ": " + sdf.format(calendar.time))
            }
            invoiceItems.addAll(temp)

            // With a single entry only index 0 exists, so the month argument is not consulted. The
            // installment list is also not cleared on this path.
            if (isInvoiceFlagged) {
                setSelectedInvoice(0)
                return@launch
            }

            // Default to the second invoice if it matches the provided month/year, else to the first
            if (readMonthArgument() == calendarInvoiceMonth.month
                && readYearArgument() == calendarInvoiceMonth.year
            ) {
                setSelectedInvoice(1)
            } else {
                setSelectedInvoice(0)
            }

            // Clear any stale installments view
            installmentItems.clear()
            installmentAdapter.updateCards(installmentItems)
            installmentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the launched Job, which showInvoiceContent ignores.
     */
    private fun fetchInstallments() = launch {
        val progress = findViewCached<LanvatoProgressView>(R.id.progressInstallments)!!
        progress.show()

        val invoiceItem = invoices[invoiceIndex]
        val params = GetInvoicesToAnticipate.AnticipationParams(invoiceItem, readCardIdArgument())
        // A failure of the use case shows an error toast and returns to the invoice list.
        val expenses = try {
            getInvoicesToAnticipate.execute(params)
        } catch (ex: CancellationException) {
            // Rethrown so that cancellation from onDestroyView ends the coroutine without the
            // error toast or a jump back to the list.
            throw ex
        } catch (ex: Exception) {
            progress.hide()
            showToastResource(R.string.error_loading_invoice)
            showInvoiceList()
            return@launch
        }

        val fragment = this@AnticipateInvoiceBottomSheetFragment

        // Build installments choice items: "<n installments> <n * value>"
        val items = expenses.mapIndexed { index, dc ->
            val multiplied = BigDecimal(index + 1) * dc.valor
            val quantity = fragment.resources.getQuantityString(
                R.plurals.num_parcelas_igual,
                index + 1,
                index + 1
            )
            ChoiceItem(quantity + " " + multiplied.formatWithOptionalSymbol())
        }.toMutableList()

        val recyclerView = findViewCached<RecyclerView>(R.id.recycler_installments)!!
        // The adapter and layout manager are attached only on the first fetch; later fetches reuse
        // them and only swap the items.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = installmentAdapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.setHasFixedSize(true)
        }

        progress.hide()

        installmentAdapter.updateCards(items)
        // installmentIndex is kept across fetches, so returning to this step reselects the
        // previous choice while it is still in range.
        if (installmentIndex !in items.indices) installmentIndex = 0
        installmentAdapter.setSelectedPosition(installmentIndex)
        installmentAdapter.notifyDataSetChanged()

        // Checked after the adapter is updated, so an empty result leaves the list empty and sends
        // the user back to step 0.
        if (items.isEmpty()) {
            showToastResource(R.string.nenhuma_parcela_para_antecipar)
            showInvoiceList()
        }
    }

    /**
     * Selects an installment option and updates UI.
     */
    private fun selectInstallment(position: Int) {
        // The old row is notified before installmentIndex moves and the new row after, so both
        // rows redraw with the new selection.
        installmentAdapter.setSelectedPosition(position)
        installmentAdapter.notifyItemChanged(this.installmentIndex)
        this.installmentIndex = position
        installmentAdapter.notifyItemChanged(this.installmentIndex)
    }

    /**
     * Anticipates the chosen installments of the card expense and notifies the listener.
     */
    private fun onInvoiceConfirmClick() {
        // The bill is read again here rather than reused from showInvoiceList.
        launch {
            val cardExpense = withContext(Dispatchers.IO) {
                despesaCartaoDAO.getBill(readCardIdArgument())
            }
            val cartaoCredito = cardExpense.cartaoCredito
            // The anticipated invoice month comes from the invoice picked in the list plus the
            // card's due day.
            val selectedInvoice = invoices[invoiceIndex]
            val invoiceMonth = DateUtils.createCalendarForDay(
                cartaoCredito.diaCorte,
                selectedInvoice.month,
                selectedInvoice.year
            )
            // readInstallmentsCount turns the zero-based selection into a count. discountValue is
            // whatever the discount steps left, which is ZERO when the discount was skipped.
            val request = AnticipateInvoiceUseCase.Request2(
                cartaoCredito.id,
                cardExpense,
                readInstallmentsCount(),
                invoiceMonth,
                discountValue
            )

            // If the use case fails, the sheet stays open, the listener is not called and an
            // error message is shown.
            // The anticipation writes several records, so closing the sheet does not cut it off.
            try {
                withContext(NonCancellable) { anticipateInvoice.execute(request) }
            } catch (ex: CancellationException) {
                // Cancellation is still rethrown. A failure inside the use case instead shows a
                // toast through the nullable context, which is null once the fragment has
                // detached.
                throw ex
            } catch (ex: Exception) {
                context?.showToastResource(R.string.erro)
                return@launch
            }

            // Called only after the use case returned normally; the sheet closes afterwards.
            listener?.onInvoiceAnticipated(invoiceMonth)
            dismiss()
        }
    }

    private fun onNavigationClick() {
        // Back from the installment step reloads the invoice list. Back from any discount or
        // summary step returns to installments, which fetches them again.
        when (currentStep) {
            0 -> dismiss()
            1 -> showInvoiceList()
            2, 3, 4 -> showInvoiceContent()
        }
    }

    private fun onAnticipateClick() {
        // In steps 2 and 4 this button does nothing. Step 0 advances only when invoiceIndex
        // addresses a loaded invoice, which fails while the list is still empty after a load
        // error.
        when (currentStep) {
            0 -> if (invoiceIndex in invoices.indices) showInvoiceContent()
            1 -> showDiscountStep()
            3 -> onDiscountConfirmClick()
        }
    }

    private fun showInvoiceContent() {
        currentStep = 1

        findViewCached<LinearLayout>(R.id.contentInvoice)!!.hide()
        findViewCached<LinearLayout>(R.id.contentInstallments)!!.show()
        findViewCached<LinearLayout>(R.id.contentDiscountActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscount)!!.hide()
        findViewCached<LinearLayout>(R.id.contentAnticipate)!!.hide()
        findViewCached<FrameLayout>(R.id.contentActions)!!.show()

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        findViewCached<MaterialTextView>(R.id.text_step_title)!!.setText(R.string.anticipate_invoice_title_installments)

        hideKeyboard()

        // Every entry into step 1 loads the installments again for the invoice at invoiceIndex.
        fetchInstallments()
    }

    private fun showAnticipateContent() {
        currentStep = 4

        findViewCached<LinearLayout>(R.id.contentInvoice)!!.hide()
        findViewCached<LinearLayout>(R.id.contentInstallments)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscountActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscount)!!.hide()
        findViewCached<FrameLayout>(R.id.contentActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentAnticipate)!!.show()

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        findViewCached<MaterialTextView>(R.id.text_step_title)!!.text = null

        hideKeyboard()

        launch {
            // The count shown is readInstallmentsCount, the zero-based selection plus one.
            findViewCached<MaterialTextView>(R.id.text_installments_count)?.text = resources
                .getQuantityString(
                    R.plurals.num_parcelas,
                    readInstallmentsCount(),
                    readInstallmentsCount(),
                )

            // The invoice selected in step 0 serves both for the date text and as the basis of the
            // amount below.
            val firstInvoice = invoices[invoiceIndex]
            val sdf = SimpleDateFormat("dd MMM", readLocale())

            findViewCached<AppCompatTextView>(R.id.text_anticipate_date)?.text = resources
                .getQuantityString(
                    R.plurals.anticipate_invoice_message_date,
                    readInstallmentsCount(),
                    sdf.format(firstInvoice.time),
                )

            val anticipationParams = GetInvoicesToAnticipate.AnticipationParams(
                firstInvoice,
                readCardIdArgument(),
            )

            val anticipateInvoicesAmountTextView =
                findViewCached<AppCompatTextView>(R.id.text_anticipate_amount) ?: return@launch

            // Same use case and parameters as fetchInstallments, fetched again here for the
            // summary.
            val expenses = getInvoicesToAnticipate.execute(anticipationParams)
            // Sums the first n expense values, rather than multiplying one value by n. For
            // example, values 100, 120 and 80 with two installments give 220.
            val amount = expenses.take(readInstallmentsCount())
                .fold(BigDecimal.ZERO) { acc, dc -> acc.plus(dc.valor) }

            anticipateInvoicesAmountTextView.text =
                amount.formatWithOptionalSymbol()
        }
    }

    private fun showDiscountStep() {
        // Step 2 shows only the discount choice panel. button_confirm_discount skips the discount,
        // and button_discount_value opens step 3.
        currentStep = 2

        findViewCached<LinearLayout>(R.id.contentInvoice)!!.hide()
        findViewCached<LinearLayout>(R.id.contentInstallments)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscountActions)!!.show()
        findViewCached<LinearLayout>(R.id.contentDiscount)!!.hide()
        findViewCached<FrameLayout>(R.id.contentActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentAnticipate)!!.hide()

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        findViewCached<MaterialTextView>(R.id.text_step_title)!!.setText(R.string.anticipate_invoice_title_discount)

        hideKeyboard()
    }

    private fun showDiscountValueStep() {
        currentStep = 3

        findViewCached<LinearLayout>(R.id.contentInvoice)!!.hide()
        findViewCached<LinearLayout>(R.id.contentInstallments)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscountActions)!!.hide()
        findViewCached<LinearLayout>(R.id.contentDiscount)!!.show()
        findViewCached<FrameLayout>(R.id.contentActions)!!.show()
        findViewCached<LinearLayout>(R.id.contentAnticipate)!!.hide()

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        findViewCached<MaterialTextView>(R.id.text_step_title)!!.setText(R.string.anticipate_invoice_title_discount_value)

        // The field is cleared on every entry, so returning to step 3 always starts from an empty
        // value.
        findViewCached<AppCompatEditText>(R.id.edtDiscount)!!.setText(null)

        hideKeyboard()

        // Clear any stale installments view
        installmentItems.clear()
        installmentAdapter.updateCards(installmentItems)
        installmentAdapter.notifyDataSetChanged()
    }

    private fun onDiscountConfirmClick() {
        // Outside step 3 (the discount choice step) no value is read, and discountValue is reset
        // to ZERO.
        if (currentStep != 3) {
            discountValue = BigDecimal.ZERO
            showAnticipateContent()
            return
        }
        val rawDiscount = findViewCached<AppCompatEditText>(R.id.edtDiscount)!!
            .text
            ?.toString()
        // Blank text and a parsed amount of zero or less both show the invalid-value toast and
        // keep the user on step 3, leaving discountValue unchanged.
        if (rawDiscount.isNullOrBlank()) {
            showToastResource(R.string.valor_invalido)
            return
        }
        val parsedDiscount = MoneyFormatter.parse(rawDiscount)
        if (parsedDiscount <= BigDecimal.ZERO) {
            showToastResource(R.string.valor_invalido)
            return
        }
        discountValue = parsedDiscount

        showAnticipateContent()
    }

    private fun setSelectedInvoice(position: Int) {
        this.invoiceIndex = position
        // getOrNull clears the label when position lies past the loaded items, for example while
        // invoiceItems is still empty.
        val textView = findViewCached<AppCompatTextView>(R.id.text_view_invoice_value)!!
        textView.text = invoiceItems.getOrNull(position)?.title
    }

    /**
     * Called by the installment adapter on a row tap; any exception from selecting is printed and
     * ignored.
     */
    override fun onItemClicked(view: View, position: Int) {
        try {
            selectInstallment(position)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Callback from the invoice picker. Only the index is used; the label comes from invoiceItems.
     */
    override fun onItemSelected(index: Int, item: String?) {
        setSelectedInvoice(index)
    }

    /**
     * Text watcher used for installments input validation.
     */
    private val installmentTextWatcher = object : TextWatcher {
        // The pending debounce coroutine from the last edit; afterTextChanged cancels it before
        // starting a new one.
        private var job: Job? = null

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i2: Int,
            i3: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            val text = charSequence?.toString()
            // Clamped to at least 1 so that an empty list still accepts "1". Typed values above
            // the list size are rewritten to the size, and values below 1 are rewritten to "1";
            // setText fires this watcher again with the corrected text. For example, with 3
            // options, typing 7 becomes 3. Empty or non-numeric text counts as 1 and is left as
            // typed.
            val maxInstallments = installmentAdapter.itemCount.coerceAtLeast(1)
            val entered = text?.toIntOrNull() ?: 1

            if (entered > maxInstallments) {
                val editText = findViewCached<AppCompatEditText>(R.id.edit_text_installments)!!
                editText.setText(maxInstallments.toString())
                try {
                    editText.setSelection(maxInstallments.toString().length)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (entered < 1) {
                val editText = findViewCached<AppCompatEditText>(R.id.edit_text_installments)!!
                editText.setText("1")
                try {
                    editText.setSelection(1)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            val text = editable?.toString()
            // Here itemCount is not raised to 1. With no options, the upper clamp gives 0 and the
            // lower clamp then gives 1, which selects position 0.
            val maxInstallments = installmentAdapter.itemCount
            var finalValue = text?.toIntOrNull() ?: 1
            if (finalValue > maxInstallments) finalValue = maxInstallments
            if (finalValue < 1) finalValue = 1

            // Only the last edit within 300 ms selects a row, at position finalValue - 1. For
            // example, with at least 12 options, typing "1" and then "12" quickly selects index 11
            // once.
            job?.cancel()
            job = launch {
                delay(300L)
                try {
                    selectInstallment(finalValue - 1)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private fun readMonthArgument(): Int = arguments?.getInt(ARG_MONTH) ?: 0

    private fun readYearArgument(): Int = arguments?.getInt(ARG_YEAR) ?: 0

    private fun readCardIdArgument(): Int = arguments?.getInt(ARG_CARD_ID) ?: -1

    /**
     * Every count in this sheet derives from the selected row: index 2 means three installments.
     */
    private fun readInstallmentsCount(): Int =
        installmentIndex + 1

    private fun readLocale(): Locale {
        return locale
    }

    /**
     * Finds a view of the fragment's layout by id, caching the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // A hit returns the cached view without a lookup. A miss searches the current view and
        // caches only non-null results, so the call returns null before the view exists. The cast
        // is unchecked, so asking for the wrong type fails at the caller.
        val cached = viewCache[id]
        if (cached != null) return cached as T
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found as T
    }

    companion object {

        /**
         * Factory for creating a new instance with arguments.
         */
        @JvmStatic
        fun newInstance(cardId: Int, month: Int, year: Int): AnticipateInvoiceBottomSheetFragment {
            // The arguments travel in a Bundle so the fragment manager can recreate the sheet with
            // them. The month and year pick the default invoice in showInvoiceList.
            val fragment = AnticipateInvoiceBottomSheetFragment()
            val bundle = Bundle().apply {
                putInt(ARG_CARD_ID, cardId)
                putInt(ARG_MONTH, month)
                putInt(ARG_YEAR, year)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}

// Keys for arguments
private const val ARG_CARD_ID = "ARG_CARD_ID"
private const val ARG_MONTH = "ARG_MONTH"
private const val ARG_YEAR = "ARG_YEAR"
