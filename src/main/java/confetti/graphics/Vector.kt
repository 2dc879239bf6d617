/*
 * Mutable 2D float vector whose add method changes this instance in place.
 */
package confetti.graphics

data class Vector(var x: Float = 0f, var y: Float = 0f) {
    fun add(v: Vector) {
        x += v.x
        y += v.y
    }
}
