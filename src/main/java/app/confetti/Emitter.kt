/*
 * Subclasses advance in update and request particles through the optional onBurst callback.
 */
package app.confetti

abstract class Emitter {
    var onBurst: (() -> Unit)? = null
    abstract fun update(deltaTime: Float)
    abstract fun isFinished(): Boolean
}
