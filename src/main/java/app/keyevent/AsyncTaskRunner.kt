package app.keyevent

/**
 * Turns a platform key code into the key value [toKey] returns: the code in the upper 32 bits.
 */
object AsyncTaskRunner {
    fun fromKeyCode(keyCode: Int): Long = keyCode.toLong() shl 32
}
