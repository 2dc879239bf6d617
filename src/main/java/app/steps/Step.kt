/*
 * Maps a zero-based index to a step, each carrying a drawable resource id; any index outside the
 * enum, such as -1 or 4, falls back to STEP4.
 */
package app.steps

enum class Step(val value: Int) {
    STEP1(DrawableResIds.firstDrawableResId), STEP2(DrawableResIds.secondDrawableResId), STEP3(
            DrawableResIds.thirdDrawableResId), STEP4(DrawableResIds.thirdDrawableResId);

    companion object {
        fun fromIndex(index: Int): Step {
            val values = values()

            return if (index >= 0 && index <= values.lastIndex) {
                values[index]
            } else {
                STEP4
            }
        }
    }
}
