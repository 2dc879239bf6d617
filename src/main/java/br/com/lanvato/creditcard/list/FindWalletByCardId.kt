package br.com.lanvato.creditcard.list

import br.com.lanvato.dto.CreditCardDTO
import app.model.Wallet

/**
 * Looks up by card.cardId, using the activity's creditCardDao.
 */
internal fun findWalletByCardId(activity: CreditCardListActivity, card: CreditCardDTO): Wallet =
    activity.creditCardDao.findByCardId(card.cardId)
