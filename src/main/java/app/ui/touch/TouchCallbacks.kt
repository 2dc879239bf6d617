/*
 * Holds an optional set of touch-lifecycle callbacks together with a Rect; the defaults are no
 * callbacks and Rect.Zero.
 */
package app.ui.touch

import androidx.compose.ui.geometry.Rect

class TouchCallbacks(
    private val onStart: (() -> Unit)? = null,
    private var rect: Rect = Rect.Zero,
    private var onMove: (() -> Unit)? = null,
    private var onDrop: (() -> Unit)? = null,
    private var onCancel: (() -> Unit)? = null,
    private var onEnd: (() -> Unit)? = null
)
