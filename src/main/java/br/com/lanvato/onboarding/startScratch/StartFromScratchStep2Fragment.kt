/*
 * This is the second step of the flow. It reads the request and label string passed from step 1
 * and builds a warning text with bold spans. On continue, it checks stored transactions and credit
 * cards for integrated entries. When the request's flags match integrated data, a confirmation
 * dialog appears before step 3; otherwise it navigates to step 3 directly. Cancel and system back
 * both pop back to step 1, and onResume switches the toolbar to a back arrow.
 */
package br.com.lanvato.onboarding.startScratch

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.dialog.LottieDialog
import app.extensions.showToastResource
import app.onboarding4.StartFromScratchStep2FragmentArgs
import br.com.galdator.controller.R
import br.com.lanvato.dto.StartFromScratchRequest
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.launch

class StartFromScratchStep2Fragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_start_from_scratch_step2

    /**
     * Holds the navigation arguments from step 1's bundle. They are read lazily on first access.
     */
    private val viewModel: StartFromScratchStep2FragmentArgs by navArgs()

    /**
     * Only getAllTransactions is called on this. The isIntegrated flags of the result decide
     * accountIntegrated below.
     */
    private val accountDAO: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(
            requireContext()
        )
    }

    private val creditCardDAO: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(
            requireContext()
        )
    }

    /**
     * The positive button dismisses the dialog before going to step 3. The negative button only
     * closes it, leaving the user on step 2.
     */
    private fun showIntegrationDialog(request: StartFromScratchRequest) {
        val dialog = LottieDialog()
            .setImage(R.drawable.img_account_and_card_integration)
            .setTitle(R.string.comecar_do_zero_integracao_message)
            .setPositiveButton(R.string.continuar) {
                it.dismiss()
                navigateToStep3(request)
            }
            .setNegativeButton(R.string.cancelar, DismissAlertListener())
        // Shown through childFragmentManager so the dialog belongs to this fragment. It has no
        // tag.
        dialog.show(childFragmentManager, null)
    }

    private fun navigateToStep3(request: StartFromScratchRequest) {
        // Navigates by destination id rather than by an action, and passes the same request again
        // under the options key.
        findNavController().navigate(
            R.id.startFromScratchStep3Fragment, bundleOf("options" to request)
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val request: StartFromScratchRequest? = viewModel.options
        val optionsString: String? = viewModel.optionsString

        // Without a request there is nothing to submit, so an error toast is shown and the
        // activity closes. The return skips all the view setup below.
        if (request == null) {
            showToastResource(R.string.erro_default)
            requireActivity().finish()
            return
        }

        with(requireView().findViewById<MaterialTextView>(R.id.hint1)) {
            // A null or empty label string means no option names were passed, so the kept-data
            // sentence is left out.
            if (optionsString.isNullOrEmpty()) {
                text = SpannableStringBuilder()
                    .append(getString(R.string.about_to_delete_account_info))
                    .append(getString(R.string.all_transactions_will_be_deleted))
                    .apply {
                        // The start is read as length before append runs, and the end is the
                        // length after appending, so only the appended text is bold. For example,
                        // 40 characters plus a 20-character notice bolds offsets 40 to 60.
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            length,
                            append(getString(R.string.action_cant_be_undone)).length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    .append(getString(R.string.would_you_like_to_continue))
            } else {
                text = SpannableStringBuilder()
                    .append(getString(R.string.about_to_delete_account_info))
                    .append(getString(R.string.all_transactions_will_be_deleted))
                    .append("- ${getString(R.string.your_data_of)}")
                    .apply {
                        // Same pattern: the space-padded label string is bolded from its start
                        // offset to its end offset.
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            length,
                            append(" $optionsString ").length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    .append(getString(R.string.will_be_kept))
                    .apply {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            length,
                            append(getString(R.string.action_cant_be_undone)).length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    .append(getString(R.string.would_you_like_to_continue))
            }
        }

        requireView().findViewById<MaterialButton>(R.id.continue_button).setOnClickListener {
            // Running in lifecycleScope cancels this work if the fragment's lifecycle is destroyed
            // before the DAO calls finish.
            lifecycleScope.launch {
                val accounts = accountDAO.getAllTransactions()
                val accountIntegrated = accounts.any { it.isIntegrated }
                val cards = creditCardDAO.getAll()
                val cardIntegrated = cards.any { it.isIntegrated }
                // Integrated accounts or cards get a confirmation dialog before continuing
                if (request.cards && (cardIntegrated || accountIntegrated)) {
                    showIntegrationDialog(request)
                } else if (request.accounts && accountIntegrated) {
                    showIntegrationDialog(request)
                } else {
                    navigateToStep3(request)
                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            // Popping the back stack returns to step 1, where the adapter state drives a new
            // submission.
            findNavController().popBackStack()
        }

    }

    override fun onResume() {
        super.onResume()
        // The safe call tolerates a missing toolbar. The also block still runs in that case,
        // because it receives the null result.
        requireActivity().findViewById<Toolbar>(R.id.toolbar)?.apply {
            navigationIcon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_left_outlined)
        }.also {
            // Tied to viewLifecycleOwner, this callback makes system back pop to step 1 and is
            // removed along with the view.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                findNavController().popBackStack()
            }
        }
    }
}
