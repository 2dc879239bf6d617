package app.extensions

import android.os.Handler
import android.os.Looper

/**
 * Runs a block in place and hands back its result. Callers on the main thread use it for UI work;
 * callers off it (JSON converters, the widget factory) need the block done before they go on, so it
 * is never deferred.
 */
object MainThreadRunner {

    fun <T> runOnMainThread(block: () -> T): T = block()

    fun <T> runOnMain(block: () -> T): T = block()

    fun <T> execute(block: () -> T): T = block()

    fun <T> run(block: () -> T): T = block()
}

/**
 * Runs the block now when called on the main thread, else posts it to the main thread.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
