/*
 * Contract for reacting to credit-card actions. The four methods without a body must be
 * implemented, while card clicks, position, index and add callbacks default to doing nothing.
 */
package app.creditcard

import br.com.lanvato.dto.CreditCardDTO
import app.ui2.ItemClickListener

interface CreditCardListener : ItemClickListener {
    fun onEditCard(creditCard: CreditCardDTO)
    fun onRemoveCard(creditCard: CreditCardDTO)
    fun onClickCard(item: CreditCardDTO) { }
    fun onClickCardDetails(creditCard: CreditCardDTO)
    fun onSelectPosition(position: Int) { }
    fun onIndexChanged(index: Int) { }
    fun onAddCard() {}
    fun onCardLongClick(creditCard: CreditCardDTO)
}
