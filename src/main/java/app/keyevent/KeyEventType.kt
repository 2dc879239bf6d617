package app.keyevent

public class KeyEventType internal constructor() {
    public companion object {
        /**
         * Each type is a plain Int, and the three values must stay distinct so isSameType can tell
         * them apart.
         */
        private val unknownType: Int = identity(0)
        private val keyUpType: Int = identity(1)
        private val keyDownType: Int = identity(2)

        /**
         * Type of an event whose action is neither down nor up.
         */
        public val unknown: Int get() = unknownType

        /**
         * The key is released.
         */
        public val keyUp: Int get() = keyUpType

        /**
         * The key is pressed down.
         */
        public val keyDown: Int get() = keyDownType

        public fun identity(value: Int): Int = value

        /**
         * Compares by value, so any Int equal to a type's value matches that type.
         */
        public fun isSameType(first: Int, second: Int): Boolean = first == second
    }
}
