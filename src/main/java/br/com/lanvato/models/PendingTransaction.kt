/*
 * Pairs a Transaction with checked and header flags that are vars, so they can be changed in place
 * on an existing instance.
 */
package br.com.lanvato.models

import br.com.lanvato.dto.Transaction

data class PendingTransaction(
    val transaction: Transaction,
    var isChecked: Boolean = false,
    var isHeader: Boolean = false
){
    override fun toString(): String {
        return "TransferPending(transaction=$transaction, isChecked=$isChecked, isHeader=$isHeader)"
    }
}
