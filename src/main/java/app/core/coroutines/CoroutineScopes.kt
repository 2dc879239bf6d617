package app.core.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine contexts used by the application, created lazily.
 * Job: main thread dispatcher, where the presenters launch and call their views; scope: I/O
 * dispatcher, where they read the databases (launch(job) { withContext(scope) { ... } }).
 */
open class CoroutineScopes {
    /**
     * Here job holds the Main dispatcher and scope the IO dispatcher. Both getters are open so
     * subclasses can substitute other contexts.
     */
    private val ioContext: Lazy<CoroutineContext> =
        lazy {
            Dispatchers.IO
        }
    private val mainContext: Lazy<CoroutineContext> =
        lazy {
            Dispatchers.Main
        }

    /**
     * Gets the coroutine scope
     */
    open fun getScope(): CoroutineContext {
        return ioContext.value
    }

    /** The I/O context, as its Kotlin callers read it. */
    val scope: CoroutineContext
        @JvmName("scopeContext") get() = getScope()

    /**
     * Gets the job
     */
    open fun getJob(): CoroutineContext {
        return mainContext.value
    }

    /** The main-thread context, as its Kotlin callers read it. */
    val job: CoroutineContext
        @JvmName("jobContext") get() = getJob()

    /** The main-thread context, as its callers name it. */
    val main: CoroutineContext
        get() = mainContext.value

    /** The I/O context, as its callers name it. */
    val io: CoroutineContext
        get() = ioContext.value
}
