/*
 * Attaches a LinearSnapHelper to the list so items snap into place, then gives that same helper to
 * the circle indicator.
 */
package app.binding.adapters

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import me.relex.circleindicator.CircleIndicator2

fun RecyclerView.attachIndicator(snapView: CircleIndicator2) {
    val snapHelper = LinearSnapHelper().apply {
        attachToRecyclerView(this@attachIndicator)
    }
    snapView.attachToRecyclerView(this, snapHelper)
}
