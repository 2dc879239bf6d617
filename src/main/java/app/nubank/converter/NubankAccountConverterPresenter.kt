/*
 * Steps through a list of imported accounts one position at a time, using the instance's position
 * as the account it shows. bindAccount copies that entry into observable fields. The press
 * handlers either link, mark or advance past it, and then call showNextAccount with position + 1.
 * After the last entry, updateAccountsView picks the summary screen.
 */
package app.nubank.converter

import androidx.databinding.ObservableField
import accounttype.getAccountTypeName
import app.data.CurrencyUtils
import app.model.Account
import app.model.AccountType
import br.com.galdator.controller.R
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * Position is fixed for the presenter's lifetime; an index outside the list makes every
 * currentAccount call throw.
 */
class NubankAccountConverterPresenter(
    nubankAccounts: List<NubankAccount>,
    private val position: Int
) : AccountConverterPresenter() {

    private val accounts: List<NubankAccount> = nubankAccounts

    override val logoUrl2: ObservableField<String?> =
        ObservableField()
    override val name2: ObservableField<String?> =
        ObservableField()
    override val balance2: ObservableField<String?> =
        ObservableField()
    override val accountTypeLabel: ObservableField<Int?> =
        ObservableField()
    override val linked: ObservableField<Boolean> =
        ObservableField()
    override val unlinked: ObservableField<Boolean> =
        ObservableField()
    override val changeVisible: ObservableField<Boolean> =
        ObservableField()

    private fun updateAccountsView() {
        view?.showAccounts(accounts)
        // One entry that is unlinked or has a non-zero id is enough for automatic mode. For
        // example, ids [0, 5] give automatic mode, while [0, 0] or an empty list give the
        // no-association screen.
        if (accounts.any { it.account == null || it.account!!.id != 0 })
            view?.showAutomaticMode()
        else
            view?.showNoAssociatedAccount()
    }

    override fun bindAccount() {
        logoUrl2.set(currentAccount().logoUrl)
        name2.set(currentAccount().name)
        balance2.set(CurrencyUtils.formatWithOptionalSymbol(currentAccount().balance ?: BigDecimal.ZERO))
        accountTypeLabel.set(
            when (currentAccount().accountType) {
                AccountType.PAYMENTS_ACCOUNT_AVAILABLE -> R.string.conta_nubank_disponivel
                AccountType.PAYMENTS_ACCOUNT_RESERVED -> R.string.conta_nubank_reservado
                else -> currentAccount().accountType.getAccountTypeName()
            }
        )

        // A suggestion placeholder from onNoButtonPressed fills account but still counts as
        // unlinked here.
        val isLinked = currentAccount().account != null && !currentAccount().isAccountSuggestion

        linked.set(isLinked)
        unlinked.set(!isLinked)
        changeVisible.set(isLinked)

        currentAccount().account?.let { view?.showLinkedAccount(it) }
    }

    private fun currentAccount() = accounts[position]

    override fun linkAccount(capital: Account) {
        // Cleared before assigning so that a later bindAccount treats this entry as linked rather
        // than a suggestion.
        currentAccount().isAccountSuggestion = false
        currentAccount().account = capital
        view?.showLinkedAccount(capital)

        linked.set(true)
        unlinked.set(false)
        changeVisible.set(true)
    }

    override fun onConfirmPressed() {
        view?.showAccountDetails(accounts, currentAccount())
    }

    override fun onNextPressed() {
        // Advancing needs some account assigned; a suggestion placeholder satisfies this check.
        if (currentAccount().account == null)
            view?.showMessage(R.string.account_automatic_no_associated)
        else if (accounts.getOrNull(position + 1) != null)
            view?.showNextAccount(accounts, position + 1)
        else
            updateAccountsView()
    }

    override fun onAcceptPressed() {
        view?.showAccountDetails(accounts, currentAccount())
    }

    override fun onReservedPressed() {
        view?.showReservedAccount()
    }

    override fun onNoButtonPressed() {
        // The mutation and navigation run inside a coroutine started with launch.
        launch {
            currentAccount().isAccountSuggestion = true
            // Fills in a placeholder Account named by account type, so onNextPressed and
            // updateAccountsView see the entry as assigned.
            currentAccount().account = Account(
                when (currentAccount().accountType) {
                    AccountType.PAYMENTS_ACCOUNT_RESERVED -> "Nuconta Guardado"
                    else -> "Nuconta Débito"
                }, true).also {
                it.cor = 2
            }

            if (accounts.getOrNull(position + 1) != null)
                view?.showNextAccount(accounts, position + 1)
            else
                updateAccountsView()
        }
    }
}
