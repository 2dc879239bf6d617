/*
 * Lets a screen show a loading state, then a list of cards.
 */
package creditcard.invoicedatefilter

import app.util2.PresenterView
import br.com.lanvato.dto.CreditCardDTO

interface CreditCardListView : PresenterView{
    fun showCreditCards(creditCards: List<CreditCardDTO>)
    fun showLoading()
}
