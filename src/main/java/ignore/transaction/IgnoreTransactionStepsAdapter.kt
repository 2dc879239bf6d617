/*
 * Feeds a pager one fragment per step, so adding a constant adds a page.
 */
package ignore.transaction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class IgnoreTransactionStepsAdapter(
    fa: FragmentActivity
) : FragmentStateAdapter(fa) {

    private val steps = IgnoreTransactionStep.values()

    override fun getItemCount() = steps.size

    /**
     * Position 0 maps to STEP_1, position 1 to STEP_2, and so on.
     */
    override fun createFragment(position: Int): Fragment {
        return IgnoreTransactionFeatureFragment.newInstance(steps[position])
    }
}
