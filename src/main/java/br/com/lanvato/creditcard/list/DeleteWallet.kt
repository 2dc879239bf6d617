package br.com.lanvato.creditcard.list

import app.model.Wallet

/**
 * Returns the dao's delete result unchanged to the caller.
 */
internal fun deleteWallet(activity: CreditCardListActivity, wallet: Wallet): Boolean =
    activity.creditCardDao.delete(wallet)
