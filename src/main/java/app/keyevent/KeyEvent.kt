package app.keyevent

import android.view.KeyEvent

@Suppress("NOTHING_TO_INLINE")
public inline fun KeyEvent.toKey(): Long {
    return AsyncTaskRunner.fromKeyCode(this.keyCode)
}

/**
 * The function returns whether the [KeyEvent] is [KeyEventType.keyDown], [KeyEventType.keyUp]
 * or [KeyEventType.unknown].
 */
public fun KeyEvent.keyEventType(): Int {
    // Only ACTION_DOWN and ACTION_UP map to known types. Any other action, such as
    // ACTION_MULTIPLE, becomes unknown.
    return when (this.action) {
        KeyEvent.ACTION_DOWN -> KeyEventType.keyDown
        KeyEvent.ACTION_UP -> KeyEventType.keyUp
        else -> KeyEventType.unknown
    }
}

/**
 * The function returns the current state of the shift key when this [KeyEvent] is triggered.
 */
public val KeyEvent.isShiftPressed: Boolean get() = isShiftPressed()
