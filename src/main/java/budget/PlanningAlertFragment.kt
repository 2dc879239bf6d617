/*
 * Drives the alert step of the monthly plan. A yes/no radio group shows or hides the seek bar
 * group, and the seek bar mirrors its progress into a percent label. saveChanges, reached through
 * the BudgetPage onSave hook, writes the chosen percentage into the host activity's planning
 * before moving to the next page. The binding is created in onCreateView and must exist before
 * onViewCreated attaches the listeners.
 */
package budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import br.com.galdator.controller.R
import app.ui.binding.FragmentBudgetStepAlertBinding

/**
 * Fragment da etapa de alerta do planejamento, em que se define o percentual de alerta da meta.
 */
class PlanningAlertFragment : BasePlanningFragment() {
    private lateinit var binding: FragmentBudgetStepAlertBinding
    val alertViews = mutableMapOf<Int, View>()

    private fun onAlertToggled(
        radioGroup: RadioGroup?,
        id: Int
    ) {
        // Ids other than the two radio buttons leave the visibility unchanged.
        when (id) {
            R.id.radioButtonNo -> binding.seekBarGroup.visibility = View.GONE
            R.id.radioButtonYes -> binding.seekBarGroup.visibility = View.VISIBLE
        }
    }

    override fun saveChanges() {
        // Without the host activity there is no planning to write into, so the step does nothing.
        if (planningActivity == null) return
        planningActivity?.apply {
            // With the alert enabled, a zero percent shows an error and the step does not advance.
            // With it disabled, the plan is stored with 0 %, which switches the alert off.
            if (binding.radioGroup.checkedRadioButtonId == R.id.radioButtonYes) {
                if (binding.seekBar.progress == 0)
                    showMessageResId(R.string.erro_valor_maior_zero)
                else {
                    planning.apply {
                        // For example, a seek bar at 35 stores goalAlert = 35.
                        goalAlert = binding.seekBar.progress
                    }
                    nextPage()
                }
            } else {
                planning.apply {
                    goalAlert = 0
                }
                nextPage()
            }


        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBudgetStepAlertBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.radioGroup.setOnCheckedChangeListener(::onAlertToggled)
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                // Runs on every progress change, whether it comes from the user or from code, so
                // the label always tracks the bar; for example, 35 becomes "35%".
                binding.percent.text = "$i%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


    }

    override fun clearViews() {
        // Clears only this class's own map.
        alertViews.clear()
    }

    override fun refreshContent() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
