/*
 * Declares a presenter tied to a CreditCardListView that loads cards for a chosen date.
 */
package creditcard.invoicedatefilter

import android.content.Context
import app.util2.BasePresenter
import java.util.Calendar

abstract class CreditCardDateFilterPresenter : BasePresenter<CreditCardListView>() {

    abstract fun getCreditCardList(context: Context, filterDate: Calendar)

}
