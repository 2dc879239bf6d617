/*
 * Gives any implementer a typed view, exposed as the property view.
 */
package app.view

import android.view.View

interface ViewProvider<T : View> {
    val view: T
}
