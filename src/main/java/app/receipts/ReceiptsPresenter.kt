package app.receipts

import app.util2.Presenter

/**
 * Responsável por fornecer os dados para a tela de listagem de comprovantes
 * e também pela regra de negócios que a envolve
 *
 */
interface ReceiptsPresenter : Presenter<ReceiptsView> {

    fun loadReceipts()
    fun refreshReceipts()
    /**
     * The view calls this from its own onStop, and onDestroy likewise.
     */
    fun onStop()
    fun onReceiptChanged(position: Int, receiptId: Int)
    fun onSearch(text: String)
    fun onDestroy()
}
