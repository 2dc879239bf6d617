/*
 * Small View helpers for visibility, margins, moving a view to another parent and debounced
 * clicks.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup
import app.state.OnSafeClickListener

fun View.reparent(newParent: ViewGroup, index: Int) {
    val child = this
    val oldParent = child.parent
    if (oldParent is ViewGroup) {
        // addView throws if the child still has a parent, so it is detached first.
        oldParent.removeView(child)
    }
    newParent.addView(child, index)
}

inline fun View.setOnSafeClickListener(debounceInterval: Int = 500, crossinline onSafeClick: (View) -> Unit) {
    setOnClickListener(OnSafeClickListener(debounceInterval) {
        onSafeClick(it)
    })
}

fun View.gone() {
    visibility = View.GONE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.setBottomMargin(margin: Int) {
    // If the layout params are not MarginLayoutParams, the failed cast is caught and printed, and
    // the margin stays as it was.
    runSafely {
        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
    }
}

fun View.setTopMargin(margin: Int) {
    runSafely {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}
