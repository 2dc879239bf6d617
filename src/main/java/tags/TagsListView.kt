/*
 * View contract for showing the tag list, a loading state and resource-id messages.
 */
package tags

import app.model.Tag
import app.util2.BaseView

interface TagsListView : BaseView {
    fun showMessage(resource:Int)
    fun setTagsList(tags:List<Tag>, addOption:Boolean = false)
    fun showLoading()
}
