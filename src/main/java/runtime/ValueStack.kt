/*
 * Stack whose top lives in current, while the list holds only earlier tops. push saves the current
 * value before replacing it.
 */
package runtime

abstract class ValueStack<T>(private val initialValue: T) : StateStack<T> {
    private val stack = mutableListOf<T>()

    private var current = initialValue

    override fun push(value: T) {
        stack.add(peek())
        setCurrent(value)
    }

    /**
     * Throws IllegalStateException when nothing was pushed.
     */
    override fun pop() {
        check(stack.isNotEmpty())
        setCurrent(stack.removeAt(stack.size - 1))
    }

    override fun peek(): T = current

    /**
     * Resets through setCurrent so subclass overrides see the initial value, then calls onReset.
     */
    final override fun clear() {
        stack.clear()
        setCurrent(initialValue)
        onReset()
    }

    fun getInitialValue(): T = initialValue

    protected abstract fun onReset()

    protected open fun setCurrent(value: T) {
        current = value
    }
}
