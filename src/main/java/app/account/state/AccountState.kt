/*
 * Models the states of an account screen: loading, content with the account's header fields and
 * transactions, and an empty state with the same header fields but no transaction list.
 */
package app.account.state

import ui.transfer.TransferMatchItem

sealed interface AccountState {
    object Loading : AccountState

    data class Content(
        val accountId: Int,
        val accountName: String,
        val accountLogo: String? = null,
        val accountIcon: Int = 0,
        val accountColor: Int = 0,
        val transactions: List<TransferMatchItem>,
    ) : AccountState

    data class EmptyState(
        val accountId: Int,
        val accountName: String,
        val accountLogo: String? = null,
        val accountIcon: Int = 0,
        val accountColor: Int = 0,
    ) : AccountState
}
