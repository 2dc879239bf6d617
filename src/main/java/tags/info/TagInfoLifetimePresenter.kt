/*
 * Presenter for TagTransactionsView that adds loading by tag id and a Context attach overload.
 */
package tags.info

import android.content.Context
import app.util2.BasePresenter

abstract class TagInfoLifetimePresenter : BasePresenter<TagTransactionsView>() {
    abstract fun loadTagInfo(it: Int)
    abstract fun attachView(context: Context)
}
