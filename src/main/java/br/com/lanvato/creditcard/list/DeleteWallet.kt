/*
 * Removes the wallet through the database obtained for this activity and returns removeItem's
 * Boolean.
 */
package br.com.lanvato.creditcard.list

import app.database2.CreditCardDatabase
import app.model.Wallet

internal fun deleteWallet(activity: CreditCardListActivity, wallet: Wallet): Boolean =
    CreditCardDatabase.getInstance(activity).removeItem(wallet)
