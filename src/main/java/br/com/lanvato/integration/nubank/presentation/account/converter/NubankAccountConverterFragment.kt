/*
 * Runs one step of a wizard that links bank accounts to app accounts, with the logic in a
 * presenter and the UI in this fragment. The presenter is built lazily from the navigation
 * arguments (the account array and the current position). It is attached in onViewCreated and
 * detached in onDestroyView. Between those calls it drives the screen through the show methods.
 * These open a picker or create sheet, restyle the toolbar chip, show a message dialog, hand the
 * list to the host activity, or navigate to the next account, the period step or the category
 * option step.
 */
package br.com.lanvato.integration.nubank.presentation.account.converter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dialog.LottieDialog
import app.model.Account
import converter.AccountConverterNavigation
import app.nubank.converter.AccountConverterPresenter
import app.nubank.converter.AccountConverterView
import converter.NubankAccountConverterNavArgs
import app.nubank.converter.NubankAccountConverterPresenter
import app.extensions.hide
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.state.ColorPalette
import app.ui.binding.NubankAccountFragmentBinding
import accounts.manual.AccountsManualPicker
import accounts.manual.CreateAccountSheet
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.data.model.NubankAccount

class NubankAccountConverterFragment : Fragment(), AccountConverterView {

    /**
     * Holds a value only between onCreateView and onDestroyView, so the later callbacks reach it
     * through safe calls and do nothing once the view is gone.
     */
    private var binding: NubankAccountFragmentBinding? = null
    /**
     * Set in onAttach, so calling showAccounts before the fragment is attached throws an
     * uninitialized-property exception.
     */
    private lateinit var callback: OnNubankAccountListener
    private val navArgs: NubankAccountConverterNavArgs by navArgs()
    /**
     * Built on first access, which is attachView in onViewCreated. The nav-arg array is copied
     * into a list. The instance lives as long as the fragment, so it is reused when the view is
     * recreated.
     */
    private val presenter: AccountConverterPresenter by lazy {
        NubankAccountConverterPresenter(navArgs.argAccounts.toList(), navArgs.argPosition)
    }

    interface OnNubankAccountListener {
        fun onAccountsSelected(nubankAccounts: List<NubankAccount>)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching fails at once with a
        // RuntimeException.
        callback = context as? OnNubankAccountListener
            ?: throw RuntimeException("$context must implemented OnNubankAccountListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NubankAccountFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before the binding is cleared stops the presenter from calling into a view
        // that has no layout.
        presenter.detachView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is attached before bindAccount runs, so any show callback the presenter makes
        // during binding reaches this fragment.
        presenter.attachView(this)
        binding?.setViewModel(presenter)
        // A click anywhere on the toolbar root, not only on the chip, counts as accepting the
        // current link.
        binding?.toolbarLayout?.root?.setOnClickListener(this::onConvertClick)

        presenter.bindAccount()
    }

    override fun showAccounts(nubankAccounts: List<NubankAccount>) {
        callback.onAccountsSelected(nubankAccounts)
    }

    override fun showAccountDetails(nubankAccounts: List<NubankAccount>, nubankAccount: NubankAccount) {
        val sheet = AccountsManualPicker()
        sheet.hasExistingAccount = nubankAccount.account != null
        // Collects the ids of every account already linked across the whole list and skips
        // unlinked ones. For example, links with ids 5, none and 9 give [5, 9].
        sheet.selectedIds = nubankAccounts.mapNotNull { it.account?.id }.toIntArray()
        sheet.listener = object : AccountsManualPicker.AccountPickerListener {
            override fun onAccountSelected(account: Account) {
                presenter.linkAccount(account)
            }

            override fun onCreateRequested() {
                presenter.onReservedPressed()
            }
        }
        // Any exception thrown while showing the sheet, such as when the fragment manager has
        // already saved its state, is discarded, and the sheet simply does not appear.
        runCatching { sheet.show(childFragmentManager, null) }
    }

    override fun showLinkedAccount(account: Account) {
        binding?.toolbarLayout?.let { layout ->
            val backgroundColorRes = ColorPalette.colorResIdForIndex(account.cor)
            layout.tvAccountName.hide()
            layout.chipAccount.show()
            layout.chipAccount.text = account.nome
            layout.chipAccount.setChipStrokeColorResource(backgroundColorRes)
            val urlLogo = account.urlLogo
            if (urlLogo.isNullOrEmpty()) {
                // A missing category type maps to 0. In that case no icon, padding or tint is set,
                // and the chip keeps whatever icon it had.
                val iconRes = account.categoryType?.let { categoryType ->
                    categoryType.getAccountTypeIcon()
                } ?: 0
                if (iconRes != 0) {
                    layout.chipAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                    layout.chipAccount.setChipIconResource(iconRes)
                    layout.chipAccount.setChipIconTintResource(backgroundColorRes)
                }
            } else {
                // The tint is cleared so that the remote logo keeps its own colors, and it gets
                // narrower start padding (4) than a type icon (8).
                layout.chipAccount.chipIconTint = null
                layout.chipAccount.setChipStartPaddingResource(R.dimen.dimen_4)
                layout.chipAccount.setChipIconFromUrl(urlLogo)
            }
        }
    }

    override fun showAutomaticMode() {
        val directions = AccountConverterNavigation.navigateToCategoryOption(
            IntegrationMode.ACCOUNT,
            IntegrationBank.NUBANK
        )
        findNavController().navigate(directions)
    }

    override fun showMessage(@StringRes message: Int) {
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(message)
            .setPositiveButton(R.string.entendi, DismissDialogListener)
            .show(childFragmentManager, null)
    }

    override fun showReservedAccount() {
        val sheet = CreateAccountSheet()
        sheet.listener = object : CreateAccountSheet.CreateAccountListener {
            override fun onAccountSaved(description: String, isAdded: Boolean) {
                // The typed description and the added flag become a new account, which is then
                // linked the same way as a picked one.
                presenter.linkAccount(Account(description, isAdded))
            }
        }
        runCatching { sheet.show(childFragmentManager, null) }
    }

    override fun showNoAssociatedAccount() {
        val directions = AccountConverterNavigation.navigateToPeriod()
        findNavController().navigate(directions)
    }

    override fun showNextAccount(nubankAccounts: List<NubankAccount>, position: Int) {
        // The empty array is replaced at once by setArgAccounts, so the same destination opens
        // again with the full list and the next position.
        val directions = AccountConverterNavigation.navigateToAccount(arrayOf()).also {
            it.setArgPosition(position)
            it.setArgAccounts(nubankAccounts.toTypedArray())
        }
        findNavController().navigate(directions)
    }

    private fun onConvertClick(view: View) = presenter.onAcceptPressed()

    /**
     * This listener is stateless, so one shared object closes whichever dialog it is given.
     */
    private object DismissDialogListener : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }
}
