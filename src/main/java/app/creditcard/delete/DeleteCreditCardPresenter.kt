/*
 * The actions the delete screen forwards: set the card id, cancel, or confirm the typed code.
 */
package app.creditcard.delete

import app.util2.Presenter

interface DeleteCreditCardPresenter : Presenter<DeleteCreditCardView> {

    fun setCardId(cardId: Int)

    fun cancelDelete()

    fun confirmDelete(confirmCode: String)
}
