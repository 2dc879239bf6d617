/*
 * Runs the bottom sheet where the user confirms an account deletion. Button clicks and the typed
 * code go to a presenter, and the presenter drives the screen back through DeleteAccountView. The
 * host listener is found in onAttach. The presenter is built in onViewCreated with the id from the
 * arguments. A deleted account is passed on to the host.
 */
package app.account.delete

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import br.com.galdator.controller.R
import app.ui.binding.ConfirmationCodeBinding
import br.com.lanvato.account.domain.DeleteAccountUseCase
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import app.database2.CapitalSqliteRepository
import app.dialog.LottieDialog
import app.extensions.MainThreadRunner
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import org.koin.android.ext.android.get

class DeleteAccountBottomSheet : BaseBottomSheetFragment(), DeleteAccountView {

    private var listener: AccountDeleteListener? = null
    private var presenter: DeleteAccountPresenter? = null

    /**
     * Resolved on first use, which needs an attached fragment because requireContext throws
     * otherwise.
     */
    private val accountDAO by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }
    /**
     * Not synchronized, so the first read must come from a single thread; onViewCreated does this
     * on the main thread.
     */
    private val deleteUseCase by lazy(LazyThreadSafetyMode.NONE) {
        get<DeleteAccountUseCase>()
    }
    private val binding by FragmentViewBindingProperty.create(this, ConfirmationCodeBinding::class.java)

    override val layoutId: Int = R.layout.fragment_bottomsheet_delete_account
    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    private val extraId get() = arguments?.getInt("EXTRA_ID", 0) ?: 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment wins over the host context; if neither implements the listener,
        // attaching throws.
        val listener = (parentFragment as? AccountDeleteListener) ?: (context as? AccountDeleteListener)
        ?: throw RuntimeException("$context must implement OnAccountAutomaticDeleteCallback")
        this.listener = listener

    }

    override fun onResume() {
        super.onResume()
        // Uses the whole screen height as peek height, so the sheet opens at full height instead
        // of partly collapsed.
        behavior?.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccountDeletePresenter(
            getString(R.string.deletar), extraId, accountDAO, deleteUseCase
        ).also { presenter = it }.attachView(this)

        // The negative button triggers onDeleteClicked, while the positive button sends the typed
        // code to onConfirmClicked.
        binding.btnActionNegative.setOnClickListener(::onDeleteClick)
        binding.btnActionPositive.setOnClickListener(::onConfirmClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAccountDeleted(account: Account) {
        listener?.onAccountDeleted(account)
    }

    private fun onConfirmClick(view: View) {
        // Null text becomes an empty string, so the presenter never gets null.
        val code = binding.inputCode.text?.toString().orEmpty()
        presenter?.onConfirmClicked(code)
    }

    private fun onDeleteClick(view: View) {
        presenter?.onDeleteClicked()
    }

    override fun closeSheet() {
        dismiss()
    }
    override fun showNoInternetDialog() {
        LottieDialog()
            .setImage(R.drawable.img_wifi_money_smartphone)
            .setTitle(R.string.sem_internet)
            .setDescription(R.string.conectar_internet)
            .show(childFragmentManager, null)
    }

    override fun scheduleNotification(notificationId: Int) {
        MainThreadRunner.run {
            // The notification id is the given id prefixed with "1010"
            val id = "1010$notificationId".toInt()
            // For notificationId 5 the string "10105" gives id 10105; a negative id or one longer
            // than six digits can't become an Int, and toInt throws NumberFormatException.
            NotificationManagerCompat.from(requireContext())
                    .cancel(id)
        }
    }

    override fun showInfoMessage(stringId: Int) {
        showToastResource(stringId)
    }

    override fun showContent() {
        binding.contentMain.show()
        binding.contentProgress.hide()
    }

    override fun showProgress(stringId: Int) {
        // The interface default of 0 means no message: the text is cleared instead of looked up.
        val isShowMessage = stringId > 0

        binding.contentMain.hide()
        binding.contentProgress.show()
        binding.tvProgressMessage.text = if (isShowMessage) getString(stringId) else null
    }

    override fun showErrorDialog(stringId: Int) {
        LottieDialog()
                .setImage(R.drawable.img_attention_graphic_smartphone_app)
                .setTitle(stringId)
                .setPositiveButton(R.string.entendi) { it.dismiss() }
                .show(childFragmentManager, null)
    }

    companion object {
        fun newInstance(extraId: Int): DeleteAccountBottomSheet {
            return DeleteAccountBottomSheet().apply {
                arguments = Bundle().also {
                    it.putInt("EXTRA_ID", extraId)
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment or the host, and receives the account the presenter
     * reports as deleted.
     */
    interface AccountDeleteListener {
        fun onAccountDeleted(account: Account)
    }
}
