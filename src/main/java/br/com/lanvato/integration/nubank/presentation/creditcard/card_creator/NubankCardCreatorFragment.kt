/*
 * Runs a form for naming a new credit card and picking the account it belongs to. The presenter
 * holds the form logic, and the chosen name and account go to the hosting activity. onAttach
 * requires the host to implement the callback. onViewCreated binds the layout and wires the
 * listeners. It then builds the presenter from two lazily created repositories and the
 * authentication id from the navigation arguments, attaches this fragment as its view and asks it
 * to load a default account. The presenter answers through the show methods and
 * confirmCardCreation, and detachView is called before the view is destroyed.
 */
package br.com.lanvato.integration.nubank.presentation.creditcard.card_creator

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.navigation.fragment.navArgs
import app.cards.args.CardCreatorFragmentArgs
import cards.CardCreatorPresenter
import app.cards.args.NubankCardCreatorPresenter
import app.cards.args.NubankCardCreatorView
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.logEvent
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import app.state.ColorPalette
import app.ui.binding.AlertFormBinding
import accounttype.getAccountTypeIcon
import account.selector.AccountSelectorBottomSheet
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import budget.BaseFragment
import transition.TransitionUtil

class NubankCardCreatorFragment : BaseFragment(), NubankCardCreatorView {
    private val layoutId  = R.layout.fragment_creditcard_automatic_create
    private var callback: OnCardAutomaticCreateCallback? = null
    /**
     * Both repositories are created on first access in onViewCreated. requireContext would throw
     * if they were read before the fragment is attached.
     */
    private val accountDaoLazy = lazy { CapitalSqliteRepository.getInstance(requireContext()) }
    private val accountDao by accountDaoLazy
    private val creditCardDaoLazy = lazy { CreditCardDatabase.getInstance(requireContext()) }
    private val creditCardDao by creditCardDaoLazy
    private lateinit var binding: AlertFormBinding
    private val navArgsLazy = navArgs<CardCreatorFragmentArgs>()
    /**
     * Arguments are read when first used. Only authenticationId is read, when the presenter is
     * built.
     */
    private val navArgs: CardCreatorFragmentArgs by navArgsLazy

    /**
     * Stays null until onViewCreated. Listeners are bound before it is assigned, so the null-safe
     * calls drop any event that fires in that gap.
     */
    private var presenter: CardCreatorPresenter? = null

    interface OnCardAutomaticCreateCallback {
        fun onCardCreated(creditCardName: String, account: Account)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with the host named. A host without the callback therefore
            // fails at attach rather than when a card is confirmed.
            callback = context as OnCardAutomaticCreateCallback
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement OnCardAutomaticCreateCallback")
        }

    }

    override fun onDestroyView() {
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before bindListeners and before the presenter is created, since both rely on
        // binding.
        binding = AlertFormBinding.bind(view)

        // Listeners
        bindListeners()

        // Presenter
        presenter = NubankCardCreatorPresenter(
            accountDao,
            creditCardDao,
            userId = navArgs.authenticationId
        ).apply {
            // attachView runs before loadDefaultAccount, so any view calls made while the default
            // account loads have a target.
            attachView(this@NubankCardCreatorFragment)
            loadDefaultAccount()
        }

        logEvent("NUBANK_FORM_NEW_CARD_OPENED")
    }

    /**
     * The keyboard is hidden first, then the name and account go to the host. This fragment stores
     * nothing itself.
     */
    override fun confirmCardCreation(creditCardName: String, account: Account) {
        activity?.hideKeyboard()
        callback?.onCardCreated(creditCardName, account)
    }

    override fun showSelectedAccount(account: Account) {
        with(binding.includeAccount) {
            // The palette index in cor becomes a color resource, used for the chip stroke and the
            // type icon tint.
            val colorId = ColorPalette.colorResIdForIndex(account.cor)
            tvAccountName.hide()
            chipAccount.show()
            chipAccount.text = account.nome
            chipAccount.setChipStrokeColorResource(colorId)
            val urlLogo = account.urlLogo
            // With no logo URL, the account-type icon is tinted in the account color with dimen_8
            // padding. With a URL, the remote logo is loaded untinted with dimen_4 padding.
            when {
                urlLogo.isNullOrEmpty() -> {
                    // A missing categoryType gives 0 and clears the icon, so the previous
                    // account's icon does not remain.
                    val iconIdRes = account.categoryType?.let {
                        it.getAccountTypeIcon()
                    } ?: 0
                    if (iconIdRes != 0) {
                        chipAccount.setChipStartPaddingResource(R.dimen.dimen_8)
                        chipAccount.setChipIconResource(iconIdRes)
                        chipAccount.setChipIconTintResource(colorId)
                    } else {
                        chipAccount.chipIcon = null
                    }
                }
                else -> {
                    // The tint is cleared so the logo keeps its own colors after a tinted type
                    // icon was shown.
                    chipAccount.chipIconTint = null
                    chipAccount.setChipStartPaddingResource(R.dimen.dimen_4)
                    chipAccount.setChipIconFromUrl(urlLogo)
                }
            }
        }
    }

    override fun showNoAccounts() {
        // Animates the tooltip visibility change within the form container.
        TransitionUtil.beginTransition(binding.contentForm)
        binding.tooltip.hide()
    }

    override fun showDefaultAccount() {
        TransitionUtil.beginTransition(binding.contentForm)
        binding.tooltip.show()
    }

    override fun showAccountSelection(selectedAccount: Account?) {
        val accountSelector = AccountSelectorBottomSheet()
        accountSelector.setHeaderVisibleValue(false)
        accountSelector.setSelectedFromEntity(selectedAccount)
        accountSelector.setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
            override fun onAccountSelected(account: AccountDTO, tag: String?) {
                // Only the selected entity goes back, and the presenter decides what to show next.
                presenter?.selectAccount(account.account)
            }
        })
        accountSelector.setEditModeValue(true)
        // Any exception from showing the sheet is swallowed, so the sheet just does not appear.
        runCatching {
            accountSelector.show(childFragmentManager, AccountSelectorBottomSheet.TAG)
        }
    }

    override fun getLayoutId() = layoutId

    companion object {
        private fun onSelectAccountClick(fragment: NubankCardCreatorFragment, view: View) {
            val presenter = fragment.presenter
            // Account row taps go to refreshAccount, save to submitCard, and tooltip close to
            // refreshEmptyState.
            presenter?.refreshAccount()
        }

        private fun onSaveClick(fragment: NubankCardCreatorFragment, view: View) {
            val presenter = fragment.presenter
            presenter?.submitCard()
        }

        private fun onCancelClick(fragment: NubankCardCreatorFragment, view: View) {
            val presenter = fragment.presenter
            presenter?.refreshEmptyState()
        }

    }

    private fun bindListeners() {
        with(binding) {
            edtDescription.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Runs after every edit. A null Editable becomes an empty string, so the
                    // presenter always gets a non-null name.
                    presenter?.onCardNameChanged(s?.toString().orEmpty())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            includeAccount.layoutAccount.setOnClickListener { view ->
                onSelectAccountClick(this@NubankCardCreatorFragment, view)
            }
            btnActionPositive.setOnClickListener { view ->
                onSaveClick(
                    this@NubankCardCreatorFragment,
                    view
                )
            }
            tooltipClose.setOnClickListener { view ->
                onCancelClick(
                    this@NubankCardCreatorFragment,
                    view
                )
            }
        }
    }

    override fun showErrorMessage(messageId: Int) {
        // messageId is a string resource chosen by the presenter.
        showToastResource(messageId)
    }

}
