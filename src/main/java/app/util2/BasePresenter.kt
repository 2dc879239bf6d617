/*
 * Base presenter that holds a nullable view and is its own coroutine scope on the main dispatcher;
 * detachView clears the view and cancels every coroutine launched in that scope.
 */
package app.util2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class BasePresenter<T : PresenterView> :
    Presenter<T>,
    CoroutineScope {

    protected var view: T? = null
        private set
    /**
     * A supervisor job, so one failing child coroutine does not cancel its siblings.
     */
    private val job: CompletableJob = SupervisorJob()
    private val dispatcherContext: CoroutineContext = job + Dispatchers.Main

    override val coroutineContext: CoroutineContext
        get() = dispatcherContext

    override fun attachView(view: T) {
        this.view = view
    }

    /** attachView, as most screens call it. */
    open fun setView(view: T) {
        attachView(view)
    }

    override fun detachView() {
        view = null
        job.cancel()
    }

}
