package app.core.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine contexts used by the application, created lazily.
 * Job: I/O dispatcher; scope: main thread dispatcher.
 */
open class CoroutineScopes {
    /**
     * Here job holds the IO dispatcher and scope the Main dispatcher. Both getters are open so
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
        return mainContext.value
    }

    /** The main-thread context, as its Kotlin callers read it. */
    val scope: CoroutineContext
        @JvmName("scopeContext") get() = getScope()

    /**
     * Gets the job
     */
    open fun getJob(): CoroutineContext {
        return ioContext.value
    }

    /** The I/O context, as its Kotlin callers read it. */
    val job: CoroutineContext
        @JvmName("jobContext") get() = getJob()

    /** The main-thread context, as its callers name it. */
    val main: CoroutineContext
        get() = getScope()

    /** The I/O context, as its callers name it. */
    val io: CoroutineContext
        get() = getJob()
}
