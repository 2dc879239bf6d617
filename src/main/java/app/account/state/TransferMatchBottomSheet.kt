/*
 * Shows a bottom sheet where the user picks which listed transfer matches an amount on an account.
 * newInstance puts the account id, amount and transaction to convert into arguments and keeps the
 * listener in a field. When the view is created, the sheet dispatches a fetch and maps each button
 * to an action. The view model's state switches between the loading, list and empty layouts. Its
 * events dismiss the sheet, open the not-found dialog, show an error toast, or pass the chosen
 * transfer id to the listener and close.
 */
package app.account.state

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.affiliate.DialogServices
import app.extensions.hide
import app.extensions.setOnSafeClickListener
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToastResource
import app.state.ColorPalette
import app.transactions.TransactionBase
import app.util2.AppUtils
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.FragmentBottomsheetTransferMatchBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.shape.MaterialShapeDrawable
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.transfer.TransferMatchAdapter
import java.math.BigDecimal

class TransferMatchBottomSheet : BaseBottomSheetFragment() {

    interface OnMatchListener {
        fun onAccountSelected(transferId: Int)
    }

    private val viewBinding: FragmentBottomsheetTransferMatchBinding by FragmentViewBindingProperty.Factory.create(
        this,
        FragmentBottomsheetTransferMatchBinding::class.java
    )

    @LayoutRes
    override val layoutId: Int = R.layout.fragment_bottomsheet_transfer_match

    private val viewModel by viewModel<TransferMatchViewModel>()

    /**
     * Set only by newInstance and never stored in arguments; it is used through a safe call, so a
     * null listener just skips the match callback.
     */
    private var listener: OnMatchListener? = null

    /**
     * Read from arguments on each access; -1 only when arguments are null, while a bundle without
     * the key gives 0 from getInt.
     */
    private val accountId get() = arguments?.getInt(ARG_ACCOUNT_ID) ?: -1
    /**
     * Null when absent or not a TransactionBase; only its type matters, to derive the convertible
     * flag.
     */
    private val transferToConvert get() = arguments?.getSerializable(ARG_TRANSFER_CONVERT) as? TransactionBase
    /**
     * Falls back to zero when missing or not a BigDecimal.
     */
    private val value get() = arguments?.getSerializable(ARG_VALUE) as? BigDecimal ?: 0.toBigDecimal()

    companion object {
        private const val ARG_ACCOUNT_ID = "ARG_ACCOUNT_ID"
        private const val ARG_VALUE = "ARG_VALUE"
        private const val ARG_TRANSFER_CONVERT = "ARG_TRANSFER_CONVERT"

        fun newInstance(accountId: Int, value: BigDecimal, transferToConvert: TransactionBase?, listener: OnMatchListener) =
                TransferMatchBottomSheet().apply {
                    this.listener = listener
                    arguments = Bundle().apply {
                        putInt(ARG_ACCOUNT_ID, accountId)
                        putSerializable(ARG_VALUE, value)
                        putSerializable(ARG_TRANSFER_CONVERT, transferToConvert)
                    }
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    private fun setupListeners() {

            viewBinding.run {
                contentActions.background = MaterialShapeDrawable.createWithElevationOverlay(requireContext(), AppUtils.dpToPxByXdpi(16, requireContext()).toFloat())
                // The fetch runs on every view creation; convertible is true only for an
                // AccountTransaction and false when the transaction is null.
                viewModel.dispatch(TransferMatchAction.FetchTransfers(accountId,value,transferToConvert is TransactionBase.AccountTransaction))
                btnActionNegative.setOnSafeClickListener {
                    viewModel.dispatch(TransferMatchAction.Dismiss)
                }
                btnActionPositive.setOnSafeClickListener {
                    viewModel.dispatch(TransferMatchAction.Confirm)
                }
                btnActionTransactionNotFound.setOnSafeClickListener {
                    viewModel.dispatch(TransferMatchAction.ShowNotFound)
                }
            }
    }

    private fun observeViewModel() {
        // Both observers follow the view lifecycle, so they stop when the view is destroyed; the
        // state LiveData replays its latest value to a new view.
        viewModel.state.observe(viewLifecycleOwner, Observer(::handleState))
        viewModel.events.observe(viewLifecycleOwner, Observer(::handleEvent))
    }


    private fun handleEvent(event: TransferMatchEvent) {
        when (event) {
            // Allows dismissing even after state is saved, unlike the plain dismiss used after a
            // match.
            TransferMatchEvent.Dismiss -> dismissAllowingStateLoss()
            TransferMatchEvent.ShowNotFoundDialog -> showNotFoundDialog()
            is TransferMatchEvent.Matched -> notifyMatchAndDismiss(event)
            TransferMatchEvent.ShowError -> showSelectionError()
        }
    }

    private fun handleState(state: AccountState) {
        viewBinding.run {
            when (state) {
                is AccountState.Content -> showTransfersList(state)
                is AccountState.EmptyState -> showEmptyMatch(state)
                // Loading hides the actions, empty layout and not-found button, so contentLoading
                // is the only one of these sections left visible.
                AccountState.Loading -> {
                    btnActionTransactionNotFound.hide()
                    contentEmptyState.hide()
                    contentActions.hide()
                    contentLoading.show()
                }
            }
        }
    }

    private fun bindAccountChip(name: String, @DrawableRes icon: Int, color: Int, url: String?) {
        viewBinding.run {
            // The resource icon is used only when there is no non-blank URL and icon is non-zero,
            // and it gets the palette tint; a non-blank URL wins and clears the tint; with a blank
            // URL and icon 0, neither branch runs and the chip keeps its previous icon.
            if ((url == null || url.isBlank()) && icon != 0) {
                chipAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                chipAccount.setChipIconResource(icon)
                chipAccount.setChipIconTintResource(ColorPalette.colorResIdForIndex(color))
            } else if (url != null && !url.isBlank()) {
                chipAccount.setChipIconTint(null)
                chipAccount.setChipStartPaddingResource(R.dimen.dimen_4)
                chipAccount.setChipIconFromUrl(url)
            }
            chipAccount.text = name
            // The stroke color always comes from the palette index, even when neither icon branch
            // ran.
            chipAccount.setChipStrokeColorResource(ColorPalette.colorResIdForIndex(color))
            chipAccount.show()
        }
    }

    private fun notifyMatchAndDismiss(event: TransferMatchEvent.Matched) {
        // Reports the id first, then dismisses; with a null listener only the dismiss happens.
        listener?.onAccountSelected(event.transferId)
        dismiss()
    }

    private fun showTransfersList(state: AccountState.Content) {
        bindAccountChip(state.accountName,state.accountIcon,state.accountColor,state.accountLogo)
        viewBinding.run {
            // On Confirm, the view model reads isChecked from these same items in its state, so a
            // selection only counts if it lands on the objects in state.transactions.
            transactionsRecycler.adapter = TransferMatchAdapter(state.transactions)
            transactionsRecycler.layoutManager = LinearLayoutManager(requireContext())
            transactionsRecycler.overScrollMode = View.OVER_SCROLL_NEVER
            contentActions.show()
            contentLoading.hide()
            contentEmptyState.hide()
            btnActionTransactionNotFound.show()
        }
    }

    private fun showEmptyMatch(state: AccountState.EmptyState) {
        bindAccountChip(state.accountName,state.accountIcon,state.accountColor,state.accountLogo)
        viewBinding.run {
            contentLoading.hide()
            contentActions.show()
            contentEmptyState.show()
            btnActionTransactionNotFound.show()
            // Only the empty layout changes the peek height, setting it from getScreenHeight; the
            // list layout leaves the behavior unchanged.
            behavior?.peekHeight = getScreenHeight()
        }
    }

    private fun showNotFoundDialog() {
        // Uses the activity's fragment manager rather than this sheet's child manager.
        DialogServices.showWaitingTransactionDialog(requireActivity().supportFragmentManager,R.drawable.img_clock_hour_time)
    }

    private fun showSelectionError() {
        requireContext().showToastResource(R.string.transaction_match_error_no_selected)
    }
}
