/*
 * Collects the income for a planning, prefilled from the planning's own income or, failing that,
 * from recorded income summed for the month before the planned one. On Done, a positive amount is
 * stored in the activity's shared planning and the next page opens. If the amount differs from the
 * prefilled value, the planning is first replaced by a new one for the same month and year.
 */
package budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.PlanningMonthlyDTO
import app.database2.IncomeDao
import app.ui.binding.BudgetStepIncomeBinding
import dialog.DialogBuilderFactory
import app.extensions.hideKeyboard
import app.util2.StringUtils
import java.math.BigDecimal
import java.util.Calendar
import app.money.MoneyFormatter
import app.repository.ReportDao
import app.settings.AppSettings

class IncomeFragment : BasePlanningFragment() {

    private lateinit var binding: BudgetStepIncomeBinding

    /**
     * Set in loadIncome. calculateDefaultIncome reads it, so loadIncome must run before
     * saveChanges.
     */
    lateinit var receitaDAO: ReportDao

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BudgetStepIncomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textHintCurrency.text = AppSettings.currency

        val maskListener = MoneyFormatter.createWatcher(binding.editIncome)
        binding.editIncome.addTextChangedListener(maskListener)
        binding.editIncome.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveChanges()
                true
            } else {
                false
            }
        }
        binding.btInfo.setOnClickListener { onInfoClick(it) }
    }

    /**
     * The field is filled here, after the view is built and the activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadIncome()
    }

    private fun loadIncome() {
        receitaDAO = IncomeDao.getInstance(requireContext())
        binding.editIncome.setText(StringUtils.formatNumber(calculateDefaultIncome()))
    }

    /**
     * Day 1 is set before stepping back a month so the step cannot spill over from a long month
     * into a short one. Month and year go straight into the Calendar fields, and add(MONTH, -1)
     * rolls month 0 back into the previous year.
     */
    private fun calculateDefaultIncome(): Double {
        val act = planningActivity ?: return 0.0
        val monthly = act.planning

        return if (monthly.incomeValue.compareTo(BigDecimal.ZERO) > 0) {
            monthly.incomeValue.toDouble()
        } else {
            // Without an income set, use the income of the month before the planned one
            val date: Calendar = Calendar.getInstance().also { c ->
                c[Calendar.DAY_OF_MONTH] = 1
                monthly.month?.let { c[Calendar.MONTH] = it.toInt() }
                monthly.year?.let { c[Calendar.YEAR] = it.toInt() }
                c.add(Calendar.MONTH, -1)
            }
            val month = date[Calendar.MONTH]
            val year = date[Calendar.YEAR]
            receitaDAO.sumByMonthFlags(month, year, 0, false).toDouble()
        }
    }

    private fun onInfoClick(v: View?) {
        planningActivity?.let { DialogBuilderFactory.DialogBuilder(it).apply { setMessage(R.string.form_orcamento_mensal_passo1_info); setPositiveButton(R.string.entendi) { dismiss() } }.show() }
    }

    /**
     * The comparison with calculateDefaultIncome is an exact double match. Entering a different
     * income discards any goal set earlier, while an unchanged income keeps the current planning.
     */
    override fun saveChanges() {
        val value = binding.editIncome.text

        if (value == null || value.isBlank()) {
            planningActivity?.showMessage(getString(R.string.informe_valor_budget))
            return
        }

        val v = MoneyFormatter.parse(value.toString())
        if (v.compareTo(BigDecimal.ZERO) <= 0) {
            planningActivity?.showMessage(getString(R.string.informe_valor_budget_superior_zero))
            return
        }

        val act = planningActivity
        if (act != null) {
            // A changed income starts a new planning for the same month and year
            if (v.toDouble() != calculateDefaultIncome()) {
                val dto = PlanningMonthlyDTO().apply {
                    month = act.planning.month
                    year = act.planning.year
                }
                act.planning = dto
            }

            act.planning.incomeValue = v
            act.hideKeyboard()
            act.nextPage()
        }
    }

    /**
     * Re-fetches the DAO and rewrites the field from the current planning.
     */
    override fun refreshContent() = loadIncome()
}
