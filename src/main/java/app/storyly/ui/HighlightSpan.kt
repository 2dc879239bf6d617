/*
 * Draws a solid rectangle of one colour behind each line of the text, sized to that line's
 * measured width plus padding and placed by a Gravity value. Any alignment other than centre or
 * right is drawn as left.
 */
package app.storyly.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.LineBackgroundSpan
import android.view.Gravity
import kotlin.math.roundToInt

class HighlightSpan(
    private val color: Int,
    private val alignment: Int,
    private val padding: Int,
) : LineBackgroundSpan{
    private val bounds = Rect()
    override fun drawBackground(
        c: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // Width is measured with the paint that draws the text, so the rectangle follows this
        // line's glyphs rather than the whole row.
        val width = paint.measureText(text, start, end).roundToInt()
        val originalColor = paint.color

        val pair = when (alignment) {
            // Example: row 100, text 60, padding 4 gives 16 to 84.
            Gravity.CENTER_HORIZONTAL -> (right - left).let { rowLen ->
                (rowLen - width) / 2 - padding to (rowLen + width) / 2 + padding
            }
            Gravity.RIGHT -> right - width - padding to right + padding
            Gravity.LEFT -> left - padding to left + width + padding
            else -> left - padding to left + width + padding
        }
        bounds[pair.first, top - if (lineNumber == 0) padding / 2 else padding / -2, pair.second] = bottom + padding / 2

        paint.color = color
        c.drawRect(bounds, paint)
        // The paint also draws the text, so its colour must be restored.
        paint.color = originalColor
    }
}
