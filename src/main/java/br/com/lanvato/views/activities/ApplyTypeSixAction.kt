/*
 * Callable that sets the main activity's chart day count to six.
 */
package br.com.lanvato.views.activities

class ApplyTypeSixAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.chartDays = 6
    }
}
