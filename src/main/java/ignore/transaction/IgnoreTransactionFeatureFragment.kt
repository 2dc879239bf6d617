/*
 * Shows one ignore-transaction step: newInstance stores the step under "arg_step" in the fragment
 * arguments, and onViewCreated reads it back to fill the bound title and subtitle from the step's
 * string resources.
 */
package ignore.transaction

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.ui.binding.TitleSubtitleBinding
import br.com.galdator.controller.R
import budget.BaseFragment

internal class IgnoreTransactionFeatureFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ignore_transaction_feature

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(TitleSubtitleBinding.bind(view)) {
            title.setText(step.titleRes)
            subtitle.setText(step.subtitleRes)
        }
    }

    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was not
     * built through newInstance.
     */
    private val step: IgnoreTransactionStep
        get() = requireArguments().get(
            "arg_step"
        ) as IgnoreTransactionStep

    companion object {

        fun newInstance(step: IgnoreTransactionStep) = IgnoreTransactionFeatureFragment().apply {
            arguments = bundleOf(
                "arg_step" to step
            )
        }
    }
}
