/*
 * Runs the tags screen: it loads, adds, deletes and filters tags through the card data source and
 * pushes each result to the attached list view. Each action runs in a coroutine on the main
 * dispatcher, with data-source reads and writes moved to the IO dispatcher before the result
 * returns to the view. Results are shown only while a view is attached. detachView cancels the
 * shared job, so coroutines launched in this presenter after that do not run.
 */
package tags

import android.content.Context
import android.text.Editable
import app.data.dao.CardDataSource
import app.model.Tag
import br.com.galdator.controller.R
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TagsPresenter(private val tagsDAO : CardDataSource) : TagsView, CoroutineScope {
    private var view: TagsListView? = null
    /**
     * A supervisor job means one failing coroutine does not cancel the others; detachView cancels
     * it.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun attachView(view: TagsListView) {
        this.view = view
    }

    override fun detachView() {
        job.cancel()
        this.view = null
    }

    override fun addTag(name: String) {
        // Tags are checked and saved lower-cased and trimmed, so "  Work " becomes "work".
        val tag = name.lowercase(Locale.getDefault()).trim()
        launch {
            if(!tagsDAO.isNameAvailable(tag)){
                view?.showMessage(R.string.tag_ja_existe)
            } else {
                val newTag = Tag()
                newTag.nome = tag
                newTag.sincronizado = 0
                withContext(Dispatchers.IO) { tagsDAO.addItem(newTag) }
                getTags()
            }
        }
    }

    override fun getTags() {
        view?.showLoading()
        launch {
            val list: List<Tag> = withContext(Dispatchers.IO) { tagsDAO.getActive() }
            view?.setTagsList(list)
        }
    }

    override fun deleteTag(context: Context, tag: Tag) {
        view?.showLoading()
        launch {
            withContext(Dispatchers.IO) { tagsDAO.remove(context, tag) }
            getTags()
        }
    }

    override fun searchAndFilter(text: Editable?) {
        launch {
            val tags = withContext(Dispatchers.IO) { tagsDAO.getActive() }

            // Null or empty text shows every active tag without the add option.
            if(text.isNullOrEmpty()) {
                view?.setTagsList(tags)
            } else {
                val query = text.toString().lowercase(Locale.getDefault()).trim()
                // Case-insensitive substring filter: the query "wo" keeps both "Work" and
                // "homework".
                val filtered = tags.filter {
                    it.nome.lowercase(Locale.getDefault()).trim().contains(query)
                }

                // Offer the add option only when no tag has exactly this name
                val existsExact = tagsDAO.findByName(query) != null
                view?.setTagsList(filtered, !existsExact)
            }
        }
    }
}
