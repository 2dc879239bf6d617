/*
 * Declares the abstract presenter contract for pairing imported accounts with local Account
 * records. Subclasses expose observable fields that a bound layout reads, and the button handlers
 * and linkAccount push changes into those fields and into AccountConverterView.
 */
package app.nubank.converter

import androidx.databinding.ObservableField
import app.model.Account
import app.util2.BasePresenter

abstract class AccountConverterPresenter : BasePresenter<AccountConverterView>() {
    abstract val logoUrl2: ObservableField<String?>
    abstract val name2: ObservableField<String?>
    abstract val balance2: ObservableField<String?>
    /**
     * Holds a string resource id, not display text.
     */
    abstract val accountTypeLabel: ObservableField<Int?>

    /**
     * Kept opposite to unlinked by the implementation, so a layout can bind each state to its own
     * visibility.
     */
    abstract val linked: ObservableField<Boolean>
    abstract val unlinked: ObservableField<Boolean>

    abstract val changeVisible: ObservableField<Boolean>

    abstract fun bindAccount()

    abstract fun linkAccount(capital: Account)
    abstract fun onNextPressed()
    abstract fun onConfirmPressed()
    abstract fun onNoButtonPressed()
    abstract fun onAcceptPressed()
    abstract fun onReservedPressed()
}
