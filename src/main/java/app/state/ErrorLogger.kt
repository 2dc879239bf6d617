package app.state

import logging.Logger

abstract class ErrorLogger {

    companion object {

        /** The logger itself, as the screens name it (ErrorLogger.reporter.logError(e)). */
        val reporter get() = this

        /**
         * JvmStatic lets Java call ErrorLogger.logError(e) directly. Errors are logged at debug
         * level only.
         */
        @JvmStatic
        fun logError(e: Exception) {
            Logger.logDebugThrowable(e)
        }
    }

}
