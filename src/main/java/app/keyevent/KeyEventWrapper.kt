/*
 * Wraps an Android KeyEvent so equality, hashing and text all delegate to the wrapped event, and
 * two wrappers are equal exactly when their events are equal. Instances come only from wrap, since
 * the constructor is private.
 */
package app.keyevent

import android.view.KeyEvent

public class KeyEventWrapper private constructor(
    /**
     * The native KeyEvent instance of this wrapper.
     */
    public val nativeKeyEvent: KeyEvent
) {
    override fun equals(other: Any?): Boolean =
        KeyEventWrapper.equalsImpl(nativeKeyEvent, other)

    override fun hashCode(): Int =
        KeyEventWrapper.hashCodeImpl(nativeKeyEvent)

    override fun toString(): String =
        KeyEventWrapper.toStringImpl(nativeKeyEvent)

    companion object {
        public fun wrap(event: KeyEvent): KeyEventWrapper = KeyEventWrapper(event)
        public fun requireNative(nativeKeyEvent: KeyEvent): KeyEvent = nativeKeyEvent
        private fun equalsImpl(event: KeyEvent, other: Any?): Boolean {
            if (other !is KeyEventWrapper) return false

            // Relies on KeyEvent's own equals, which keeps it consistent with hashCodeImpl's use
            // of event.hashCode().
            if (event != other.nativeKeyEvent) return false

            return true
        }

        private fun hashCodeImpl(event: KeyEvent): Int =
            event.hashCode()

        private fun toStringImpl(event: KeyEvent): String =
            "KeyEvent(nativeKeyEvent=" + event + ')'
    }
}
