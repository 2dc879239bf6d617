/*
 * Shows a bottom sheet where the user must type a confirmation word before a credit card is
 * deleted. When the view is created, it builds a presenter from the `deletar` string resource and
 * the Koin-provided use case, attaches itself as the view and passes the card id taken from its
 * arguments. The two buttons forward to the presenter, which calls back into the view methods to
 * swap form and progress, show toasts or dialogs, and finish. The listener is resolved in
 * `onAttach` and is only told about a successful delete, just before the sheet dismisses.
 */
package app.creditcard.delete

import android.content.Context
import android.os.Bundle
import android.view.View
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.ui.binding.ConfirmDeleteDialogBinding
import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.creditcard.domain.DeleteCreditCardUseCase
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import org.koin.android.ext.android.getKoin

class DeleteCreditCardBottomSheet : BaseBottomSheetFragment(), DeleteCreditCardView {

    companion object Factory {

        /**
         * The card id goes into the fragment arguments under "EXTRA_ID", so the framework restores
         * it on recreation; `extraId` reads it back.
         */
        fun newInstance(creditCardId: Int): DeleteCreditCardBottomSheet = DeleteCreditCardBottomSheet().apply {
            arguments = Bundle().apply { putInt("EXTRA_ID", creditCardId) }
        }
    }

    interface OnDeleteCreditCardListener {

        fun onDeleteCreditCardConfirmed()
    }

    /**
     * Used by `showErrorDialog`; pressing the button only closes that dialog.
     */
    private class DismissClickListener : LottieDialog.PositiveListener {

        override fun onClick(dialog: LottieDialog) {
            dialog.dismiss()
        }
    }

    override val layoutId = R.layout.fragment_bottomsheet_delete_credit_card

    private var presenter: DeleteCreditCardPresenter? = null
    private var deleteCreditCardListener: OnDeleteCreditCardListener? = null

    /**
     * Fetched from Koin on first access, which happens in `onViewCreated`, without lazy
     * synchronization.
     */
    private val useCase: DeleteCreditCardUseCase by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<DeleteCreditCardUseCase>()
    }

    /**
     * This is 0 when there are no arguments or no key, for example when the sheet is not built
     * through `newInstance`.
     */
    private val extraId: Int
        get() = arguments?.getInt("EXTRA_ID", 0) ?: 0

    private val binding by FragmentViewBindingProperty.Factory.create(this, ConfirmDeleteDialogBinding::class.java)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The typed text is compared against the `deletar` string resource. A fresh presenter is
        // made each time the view is created.
        presenter = DeleteCreditCardPresenterImpl(getString(R.string.deletar), useCase).also {
            it.attachView(this)
            it.setCardId(extraId)
        }
        // `negativeButton` cancels, while `positiveButton` submits whatever has been typed.
        binding.negativeButton.setOnClickListener(::onDeleteClicked)
        binding.positiveButton.setOnClickListener(::onConfirmClick)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins. If it is not a listener, the host context must be one,
        // otherwise attaching fails with a `RuntimeException`.
        parentFragment?.let {
            deleteCreditCardListener = it as? OnDeleteCreditCardListener
        }
        if (deleteCreditCardListener == null) {
            deleteCreditCardListener = context as? OnDeleteCreditCardListener ?: throw RuntimeException(
                "$context must implement OnDeleteCreditCardListener"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After detaching, the presenter's null-safe view calls become no-ops, so coroutines still
        // running cannot touch a destroyed binding.
        presenter?.detachView()
    }

    override fun onDetach() {
        super.onDetach()
        deleteCreditCardListener = null
    }

    /**
     * Both cancel and success dismiss the sheet; only success notifies the listener.
     */
    override fun onDeleteFinished(success: Boolean) {
        if (success) {
            deleteCreditCardListener?.onDeleteCreditCardConfirmed()
        }
        dismiss()
    }

    override fun showErrorMessage(messageRes: Int) {
        // Swallows the `IllegalStateException` that `requireContext` throws if the fragment is no
        // longer attached.
        runCatching {
            requireContext().showToastResource(messageRes)
        }
    }

    override fun showProgress(messageRes: Int) {
        binding.mainContent.hide()
        binding.progressContent.show()
        binding.progressMessageText.setText(messageRes)
    }

    override fun showContent() {
        binding.mainContent.show()
        binding.progressContent.hide()
    }

    override fun showErrorDialog(messageRes: Int) {
        LottieDialog().setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(messageRes)
            .setPositiveButton(R.string.entendi, DismissClickListener())
            .show(childFragmentManager, null)
    }

    override fun showNoInternetDialog() {
        LottieDialog().setImage(R.drawable.img_wifi_money_smartphone)
            .setTitle(R.string.sem_internet)
            .setDescription(R.string.conectar_internet)
            .setOnDismissListener(object : LottieDialog.DismissListener {

                // Closing the no-internet dialog brings the form back.
                override fun onDismiss() {
                    showContent()
                }
            })
            .show(childFragmentManager, null)
    }

    private fun onDeleteClicked(view: View) {
        presenter?.cancelDelete()
    }

    private fun onConfirmClick(view: View) {
        // Null editor text is sent as an empty string.
        presenter?.confirmDelete(binding.deleteEditText.text?.toString() ?: "")
    }
}
