/*
 * Holds an account's display fields and its candidate transfers; icon and color default to zero.
 */
package app.account.state

import ui.transfer.TransferMatchItem

data class AccountViewItem(
    val accountId: Int,
    val accountName: String,
    val accountLogo: String? = null,
    val accountIcon: Int = 0,
    val accountColor: Int = 0,
    val transfers: List<TransferMatchItem>
)
