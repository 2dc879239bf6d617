/*
 * Gives a confetti piece a size in dp and a nonzero mass, converting dp to pixels with the system
 * display density, e.g. 10 dp at density 2.0 gives 20 px.
 */
package confetti.graphics

import android.content.res.Resources

data class Size(val sizeInDp: Int, val mass: Float = 5f) {

    init {
        require(mass != 0f) { "mass=$mass must be != 0" }
    }

    fun getSizeInPx(): Float {
        val density = Resources.getSystem().displayMetrics.density
        return sizeInDp * density
    }
}
