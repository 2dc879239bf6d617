/*
 * Declares the presenter operations for a TagInfoView: setting a tag id, loading the tag, and
 * loading a month and year period.
 */
package tags.info

import android.content.Context
import app.util2.BasePresenter

abstract class TagInfoLifetimeBasePresenter : BasePresenter<TagInfoView>() {

    abstract fun setTagId(id: Int)

    abstract fun loadTag(context: Context)

    abstract fun loadPeriod(context: Context, month: Int, year: Int)
}
