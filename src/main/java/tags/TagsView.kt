/*
 * Presenter contract for the tags screen: it loads, adds, deletes and searches tags for a
 * TagsListView.
 */
package tags

import android.content.Context
import android.text.Editable
import app.model.Tag
import app.util2.Presenter

interface TagsView : Presenter<TagsListView> {
    fun addTag(name: String)
    fun getTags()
    fun deleteTag(context: Context, tag: Tag)
    fun searchAndFilter(text: Editable?)
}
