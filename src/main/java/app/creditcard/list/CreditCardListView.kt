/*
 * Card list display contract: shows cards with a loading flag, or an empty state.
 */
package app.creditcard.list

import app.util2.PresenterView
import br.com.lanvato.dto.CreditCardDTO

interface CreditCardListView : PresenterView {
    fun showCreditCards(
        cards: List<CreditCardDTO>,
        loading: Boolean
    )

    fun showEmptyState()
}
