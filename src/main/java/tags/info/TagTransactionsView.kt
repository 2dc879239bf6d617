/*
 * Contract the tag fragment implements to show loading, or a nullable tag with its movements and
 * total.
 */
package tags.info

import app.model.Tag
import app.util2.PresenterView
import br.com.lanvato.models.Movement
import java.math.BigDecimal

interface TagTransactionsView : PresenterView {
    fun showLoading()
    fun showTransactionList(tag: Tag?, transactions: List<Movement>, totalValue: BigDecimal)
}
