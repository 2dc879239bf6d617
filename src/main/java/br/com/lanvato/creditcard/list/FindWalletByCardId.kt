package br.com.lanvato.creditcard.list

import br.com.lanvato.dto.CreditCardDTO
import app.database2.CreditCardDatabase
import app.model.Wallet

/**
 * Looks up by card.cardId, through the card DAO that the activity reads.
 */
internal fun findWalletByCardId(activity: CreditCardListActivity, card: CreditCardDTO): Wallet =
    CreditCardDatabase.getInstance(activity).findById(card.cardId)!!
