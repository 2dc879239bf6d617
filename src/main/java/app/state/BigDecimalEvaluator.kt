/*
 * Lets property animators move linearly between BigDecimal values as start + fraction × (end −
 * start). For example, fraction 0.5 from 10 to 20 gives 15.0.
 */
package app.state

import android.animation.TypeEvaluator
import java.math.BigDecimal

class BigDecimalEvaluator : TypeEvaluator<BigDecimal> {
    override fun evaluate(fraction: Float, start: BigDecimal, end: BigDecimal): BigDecimal {
        val startFloat = start
        return startFloat.add(
            BigDecimal(fraction.toString())
                .multiply(
                    end.subtract(startFloat)
                )
        )
    }
}
