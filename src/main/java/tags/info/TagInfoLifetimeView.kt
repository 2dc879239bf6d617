/*
 * Presenter contract over LifetimeSummaryView, covering banner and ad toggles with a Context,
 * loading, month totals, errors and empty messages.
 */
package tags.info

import android.content.Context
import app.util2.Presenter

interface TagInfoLifetimeView : Presenter<LifetimeSummaryView> {

    fun showBanner(context: Context, show: Boolean)
    fun showLoading()
    fun hideLoading()
    fun showAd(context: Context, show: Boolean)
    fun showTotals(month: Int, year: Int)
    fun showError()
    fun getTag()
    fun showEmptyMessage(emptyMessageId: Int)

}
