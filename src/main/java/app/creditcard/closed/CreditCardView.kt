/*
 * Screen contract: hide the loading state, and show card DTOs with an option to scroll to the top.
 */
package app.creditcard.closed

import app.util2.PresenterView
import br.com.lanvato.dto.CreditCardDTO

interface CreditCardView : PresenterView {

    fun hideLoading()

    fun showCards(creditCardViewModels: List<CreditCardDTO>, scrollToTop: Boolean)
}
