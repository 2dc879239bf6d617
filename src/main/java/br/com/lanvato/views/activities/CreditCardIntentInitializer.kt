/*
 * Writes a credit card's id and its invoice month and year into an Intent as three extras, under
 * the keys idCartao, mes and ano.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import br.com.lanvato.dto.CreditCardDTO

/**
 * Adds credit card information to an [Intent].
 */
internal class CreditCardIntentInitializer(
    private val dto: CreditCardDTO
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.putExtra("idCartao", dto.cardId)
        intent.putExtra("mes", dto.invoiceMonth)
        intent.putExtra("ano", dto.invoiceYear)
    }
}
