package app.state

import logging.Logger

abstract class ErrorLogger {

    companion object {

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
