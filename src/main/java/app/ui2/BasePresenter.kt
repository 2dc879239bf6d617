/*
 * Base presenter that holds the current view and runs coroutines on the main dispatcher, dropping
 * the view and cancelling them on detach.
 */
package app.ui2

import app.util2.BaseView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BasePresenter<T : BaseView> : Presenter<T>, CoroutineScope {

    /**
     * A supervisor job keeps one failed child coroutine from cancelling its siblings.
     */
    private val job = SupervisorJob()
    private val scope = job + Dispatchers.Main

    @JvmField
    protected var view: T? = null

    override fun detach() {
        view = null
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope

    open fun setView(view: T) {
        this.view = view
    }

}
