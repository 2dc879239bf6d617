/*
 * Inputs the sheet sends to the view model: a fetch carrying account id, amount and convertible
 * flag, plus three button actions.
 */
package app.account.state

import java.math.BigDecimal

sealed interface TransferMatchAction {
    class FetchTransfers(val accountId: Int, val value: BigDecimal, val convertible: Boolean) : TransferMatchAction
    object Dismiss : TransferMatchAction
    object Confirm : TransferMatchAction
    object ShowNotFound : TransferMatchAction
}
