package br.com.lanvato.views.activities

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import app.model.Wallet
import app.database2.CreditCardDatabase

// Picks the card from the intent or the saved preference; without a named card,
// falls back to the first card that is not integrated.
internal class CreditCardSelectedCoroutine(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> Wallet? {

    override suspend fun invoke(scope: CoroutineScope): Wallet? {
        val extras = activity.intent.extras ?: Bundle()
        // The intent extra wins over the saved "id_cartao"; with neither present, id 0 is looked
        // up.
        val cardId = extras.getInt(
            "br.com.lanvato.utils.LanvatoIntent.idCartao",
            activity.appPreferences.getInt("id_cartao", 0)
        )
        val accountDataSource = CreditCardDatabase.getInstance(activity)
        val creditCard = accountDataSource.findById(cardId)
        val name = creditCard?.nome
        // A card with an empty name counts as not found; the result is null when every active card
        // is integrated.
        if (name.isNullOrEmpty()) {
            for (card in accountDataSource.getActive()) {
                if (!card.isIntegrated) {
                    return card
                }
            }
            return null
        }
        return creditCard
    }
}
