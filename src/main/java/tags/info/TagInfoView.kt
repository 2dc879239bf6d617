/*
 * Defines the screen callbacks: a loading state, then a tag that may be null, its transactions and
 * a balance.
 */
package tags.info

import app.model.Tag
import app.util2.PresenterView
import br.com.lanvato.models.Movement
import java.math.BigDecimal

interface TagInfoView : PresenterView {

    fun showTagInfo(tag: Tag?, transactions: List<Movement>, balance: BigDecimal)

    fun showLoading()

}
