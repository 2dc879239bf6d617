package br.com.lanvato.core.components

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that, once started, moves to its next item at a fixed interval and goes back to
 * the first one after the last.
 */
class AutoScrollableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var position = 0
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 0) {
                position = (position + 1) % count
                smoothScrollToPosition(position)
            }
            postDelayed(this, INTERVAL_MS)
        }
    }

    fun start() {
        if (running) return
        running = true
        // A view not yet attached starts in onAttachedToWindow.
        if (isAttachedToWindow) postDelayed(step, INTERVAL_MS)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) postDelayed(step, INTERVAL_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL_MS = 4000L
    }
}
