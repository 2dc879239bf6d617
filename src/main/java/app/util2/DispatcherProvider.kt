package app.util2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers handed to repositories and presenters; open so that a subclass can supply others.
 */
open class DispatcherProvider {
    open fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    open fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    fun getDefault(): CoroutineDispatcher = getDefaultDispatcher()

    /** The IO dispatcher, for the sync handlers' database and network work. */
    val io: CoroutineDispatcher
        get() = Dispatchers.IO

    @get:JvmName("defaultDispatcherValue")
    val defaultDispatcher: CoroutineDispatcher
        get() = getDefaultDispatcher()

    @get:JvmName("defaultValue")
    val default: CoroutineDispatcher
        get() = getDefaultDispatcher()

    @get:JvmName("defaultUpperValue")
    val Default: CoroutineDispatcher
        get() = getDefaultDispatcher()
}
