/*
 * Shows a confirmation dialog for cleaning one card invoice, identified by card id, month and year
 * stored as fragment arguments. onCreateDialog inflates a themed layout and binds the views. It
 * then builds the presenter from lazily created DAOs and the use case, attaches this fragment as
 * its view and asks it to load. The presenter then drives the UI through the CleanInvoiceView
 * callbacks. The parent fragment or the activity must implement Listener, resolved in onAttach, to
 * hear when cleaning is done.
 */
package app.cleaninvoice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.clean_invoice.CleanInvoiceUseCase
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.InvoiceDao
import androidx.appcompat.view.ContextThemeWrapper

class CleanInvoiceFragment : CleanInvoiceBaseFragment() {

    // Views
    private var descriptionText: MaterialTextView? = null
    private var confirmButton: MaterialButton? = null
    private var cancelButton: MaterialButton? = null
    private var contentDialog: ViewGroup? = null
    private var contentProgress: ViewGroup? = null

    // Presenter
    private var presenter: CleanInvoicePresenter? = null

    // Listener
    private var listener: Listener? = null

    // Repositories / UseCase
    private val creditCardDAO by lazy { CreditCardDatabase.getInstance(requireContext()) }
    private val invoiceDAO by lazy { InvoiceDao.getInstance(requireContext()) }
    private val expenseDAO by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    private val cardExpenseDAO by lazy { CardExpenseDao.getInstance(requireContext()) }
    private val expenseCategoryDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    /**
     * Lazy, so requireActivity and the DAO getters run only when onCreateDialog first needs them,
     * after attachment. Before that, requireContext and requireActivity would throw.
     */
    private val cleanInvoiceUseCase by lazy {
        CleanInvoiceUseCase(
            requireActivity(),
            invoiceDAO,
            expenseDAO,
            cardExpenseDAO,
            expenseCategoryDAO,
            creditCardDAO
        )
    }

    /**
     * An absent key reads as 0, so an instance not built through newInstance loads card 0, month 0
     * and year 0.
     */
    private val cardId: Int
        get() = arguments?.getInt(ARG_CARD_ID) ?: 0

    private val month: Int
        get() = arguments?.getInt(ARG_MONTH) ?: 0

    private val year: Int
        get() = arguments?.getInt(ARG_YEAR) ?: 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried first, then the context. If neither implements Listener,
        // the failed cast is rethrown as a ClassCastException with a fixed message.
        listener = try {
            (parentFragment as? Listener) ?: context as Listener
        } catch (e: Exception) {
            throw ClassCastException("Listener is not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themedContext = ContextThemeWrapper(
            requireActivity(),
            R.style.Lanvato_DayNight_Alert
        )

        val dialogView = LayoutInflater.from(themedContext)
            .inflate(R.layout.fragment_clean_invoice, null, false)

        with(dialogView) {
            // The confirm field is bound to the btnActionNegative id and the cancel field to
            // btnActionPositive. Layout changes must keep this pairing.
            confirmButton = findViewById<MaterialButton>(R.id.btnActionNegative)
            cancelButton = findViewById<MaterialButton>(R.id.btnActionPositive)
            descriptionText = findViewById<MaterialTextView>(R.id.tvDescription)
            contentDialog = findViewById<ViewGroup>(R.id.contentDialog)
            contentProgress = findViewById<ViewGroup>(R.id.contentProgress)
        }

        presenter = CleanInvoicePresenterImpl(
            invoiceDAO = invoiceDAO,
            creditCardDAO = creditCardDAO,
            cleanInvoiceUseCase = cleanInvoiceUseCase
        )
        // setView runs before load so the presenter has a view to report to while loading.
        presenter?.setView(this)
        presenter?.load(cardId, month, year)

        // Both handlers only forward to the presenter's onConfirm and onCancel.
        confirmButton?.setOnClickListener(::onConfirmClick)
        cancelButton?.setOnClickListener(::onCancelClick)

        return MaterialAlertDialogBuilder(themedContext)
            .setView(dialogView)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here ends the presenter's link to this fragment once its view is destroyed.
        presenter?.detachView()
    }

    private fun onConfirmClick(view: View) {
        presenter?.onConfirm()
    }

    private fun onCancelClick(view: View) {
        presenter?.onCancel()
    }

    override fun showFailure() {
        showToastResource(R.string.clean_invoice_failure)
    }

    override fun showSuccess() {
        // The host is notified first, then the success toast is shown.
        listener?.onCleanInvoiceDone()
        showToastResource(R.string.clean_invoice_success)
    }

    override fun showDescription() {
        descriptionText?.text = getString(R.string.clean_invoice_description)
    }

    override fun dismissView() = dismiss()

    /**
     * Progress and content are exclusive: showProgress and showContent each show one group and
     * hide the other.
     */
    override fun showProgress() {
        contentProgress?.show()
        contentDialog?.hide()
    }

    override fun showContent() {
        contentDialog?.show()
        contentProgress?.hide()
    }

    override fun showPaidDescription() {
        descriptionText?.text = getString(R.string.clean_invoice_description_paid)
    }

    interface Listener {
        fun onCleanInvoiceDone()
    }

    companion object {
        private const val ARG_CARD_ID = "ARG_CARD_ID"
        private const val ARG_MONTH = "ARG_MONTH"
        private const val ARG_YEAR = "ARG_YEAR"

        /**
         * Building the fragment through this factory puts the ids in the arguments bundle, which
         * the fragment manager keeps when it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(
            cardId: Int,
            month: Int,
            year: Int
        ): CleanInvoiceFragment = CleanInvoiceFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_CARD_ID, cardId)
                putInt(ARG_MONTH, month)
                putInt(ARG_YEAR, year)
            }
        }
    }
}
