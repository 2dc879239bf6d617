/*
 * Defines the confetti shapes, each drawn at the canvas origin within a size-by-size square, so
 * any position or rotation must already be applied to the canvas.
 */
package confetti.graphics

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

sealed interface ConfettiShape {

    fun draw(canvas: Canvas, paint: Paint, size: Float)

    object RectShape : ConfettiShape {

        override fun draw(canvas: Canvas, paint: Paint, size: Float) {
            canvas.drawRect(0f, 0f, size, size, paint)
        }
    }

    object OvalShape : ConfettiShape {

        /**
         * Reused and reset on every draw call instead of allocating a new RectF each time.
         */
        val bounds = RectF()

        override fun draw(canvas: Canvas, paint: Paint, size: Float) {
            bounds.set(0f, 0f, size, size)
            canvas.drawOval(bounds, paint)
        }
    }
}
