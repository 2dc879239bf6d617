/*
 * Callback for clicks on list items; by default a click does nothing.
 */
package app.ui2

import android.view.View

interface ItemClickListener {
    fun onItemClicked(view: View, position: Int) {

    }
}
