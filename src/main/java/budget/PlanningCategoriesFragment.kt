/*
 * Drives the category step of the monthly plan. refreshContent loads every expense type from the
 * DAO, marks those already present in the planning's category goals and binds them to a list.
 * saveChanges then reads the checked categories back from the adapter and replaces the planning's
 * goals with them before moving to the next page. refreshContent must run before saveChanges,
 * because the adapter is only assigned there.
 */
package budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CategoryAdapter
import app.database2.ExpenseTypeDao
import app.ui.binding.BudgetStepCategoriesBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.BudgetCategoryGoalDTO
import br.com.lanvato.dto.budget.CategoryCheckDTO

/**
 * Fragment da etapa de escolha das categorias do planejamento.
 */
class PlanningCategoriesFragment : BasePlanningFragment() {
    private lateinit var binding: BudgetStepCategoriesBinding
    private lateinit var budgetCategoryCheckAdapter: CategoryAdapter
    val categoryViews = mutableMapOf<Int, View>()

    /**
     * Created on first use, so requireContext() is only called once the fragment is in use.
     */
    private val viewModel by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }

    private fun populateCategories() {
        // A category starts checked when some existing goal holds an equal category; with no host
        // activity every entry starts unchecked.
        val categories = viewModel.findAll().map { category ->
            CategoryCheckDTO(planningActivity?.let { activity -> activity.planning.categoriesGoal.any { c -> c.category == category } } == true, category)
        }
        // A new adapter is built on each refresh, so check marks come from the planning rather
        // than from an earlier adapter.
        budgetCategoryCheckAdapter = CategoryAdapter(requireContext(),
            categories
        )
        binding.recyclerView.apply {
            adapter = budgetCategoryCheckAdapter
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }

    }

    override fun saveChanges() {
        // Proceeds only when the activity is present and not finishing; a null activity makes the
        // first operand true and stops the save.
        if (!(planningActivity?.isFinishing != false || planningActivity == null)) {
            val checked = budgetCategoryCheckAdapter.getCheckedCategories()
            if (checked.isEmpty()) planningActivity?.showMessageResId(R.string.pelo_menos_uma_categoria)
            else {
                planningActivity?.apply {
                    planning.apply {
                        // Goals are rebuilt from scratch: each checked category gets a new entry
                        // with month and year taken from the enclosing receivers, replacing the
                        // previous list.
                        categoriesGoal = checked.map {
                            BudgetCategoryGoalDTO(
                                category = it,
                                month = month,
                                year = year,
                            )
                        }.toMutableList()
                    }
                    nextPage()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BudgetStepCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun clearViews() {
        categoryViews.clear()
    }

    override fun refreshContent() {
        populateCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
