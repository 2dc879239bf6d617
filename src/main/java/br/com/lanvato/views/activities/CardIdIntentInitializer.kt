/*
 * Puts the card's cardId into an Intent under a fixed extra key; invoke simply delegates to
 * putCardIdExtra, so either can be called.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import br.com.lanvato.dto.CreditCardDTO

internal class CardIdIntentInitializer(private val dto: CreditCardDTO) : (Intent) -> Unit {
    fun putCardIdExtra(intent: Intent) {
        intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", dto.cardId)
    }

    override fun invoke(p1: Intent) {
        return putCardIdExtra(p1)
    }
}
