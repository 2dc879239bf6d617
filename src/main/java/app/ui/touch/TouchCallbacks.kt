package app.ui.touch

import t0.h_2

/**
 * Every callback is optional and defaults to null.
 */
class TouchCallbacks(
    private val onStart: (() -> Unit)? = null,
    private var rect: h_2 = h_2.e.a(),
    private var onMove: (() -> Unit)? = null,
    private var onDrop: (() -> Unit)? = null,
    private var onCancel: (() -> Unit)? = null,
    private var onEnd: (() -> Unit)? = null
)
