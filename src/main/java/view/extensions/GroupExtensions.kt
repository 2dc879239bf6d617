package view.extensions

import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Define um click listener para todas as views referenciadas por um Group.
 *
 * @param listener O listener de click a ser aplicado.
 */
fun Group.setReferencedViewsClickListener(listener: View.OnClickListener?) {
    // Each referenced id must exist under rootView; passing null clears the views' click
    // listeners.
    this.referencedIds.forEach { viewId ->
        this.rootView.findViewById<View>(viewId).setOnClickListener(listener)
    }
}
