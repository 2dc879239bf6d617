/*
 * Looks up the drawable named icon_<index>; getIdentifier returns 0 when none exists.
 */
package app.chart2

import android.content.Context

object IconResolver {

    fun getIconResId(context: Context, index: Int): Int {
        return context.resources.getIdentifier(
            "icon_$index",
            "drawable",
            context.packageName
        )
    }

}
