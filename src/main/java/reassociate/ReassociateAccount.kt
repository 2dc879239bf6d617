/*
 * Holds one wallet together with the account chosen for it.
 */
package reassociate

import app.model.Account
import app.model.Wallet

data class ReassociateAccount(
    val creditCard: Wallet,
    var account: Account
)
