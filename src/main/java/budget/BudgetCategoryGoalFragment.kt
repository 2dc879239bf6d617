/*
 * Lets the user set a spending goal for each category of a monthly plan and shows how much of the
 * plan's total is still unallocated. onRefreshView loads the plan's category goals on the IO
 * dispatcher and adds each one's spending from the previous month. It then copies them into the
 * activity's planning DTO and rebuilds the list and totals. Tapping an item opens a dialog; a
 * valid value is written into that goal and the list and totals are rebuilt. onSave checks the
 * plan and stores the totals on the DTO before moving to the next page.
 */
package budget

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.BudgetCategoryGoalAdapter
import app.data.CurrencyUtils
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.extensions.hide
import app.extensions.show
import app.money.MoneyFormatter
import app.repository.MovementDao
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui.binding.BudgetGoalCategoryBinding
import app.ui3.previousMonth
import app.util2.CardFlagIcons

import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.BudgetCategoryGoalDTO
import br.com.lanvato.dto.budget.PlanningMonthlyDTO

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.math.BigDecimal

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BudgetCategoryGoalFragment : BasePlanningFragment(), CoroutineScope {
    private lateinit var categoryGoalAdapter: BudgetCategoryGoalAdapter
    private lateinit var binding: BudgetGoalCategoryBinding
    private var progressBar: ProgressBar? = null
    private var contentView: ViewGroup? = null
    /**
     * Lazy because requireContext() only works once the fragment is attached, so the repository is
     * first built on first use, which is the IO-thread load in onRefreshView.
     */
    private val expenseDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    /**
     * Goals from the last load, each copied with its previous-month spend; setupGoalAdapter copies
     * them into the DTO on every rebuild.
     */
    private var categoryGoals: List<BudgetCategoryGoalDTO> = emptyList()

    /**
     * Working total goal, recomputed by updateTotalsDisplay as totalGoalStart plus the absolute
     * remaining amount, or exactly totalGoalStart when nothing remains.
     */
    private var totalGoalValue: BigDecimal = BigDecimal.ZERO
    /**
     * Baseline total that the remaining amount is measured against; updateTotalsDisplay and onSave
     * read it, and onSave writes it back to the DTO.
     */
    private var totalGoalStart: BigDecimal = BigDecimal.ZERO
    /**
     * A SupervisorJob keeps one failed launch from cancelling the others; Dispatchers.Main lets
     * launched blocks touch views directly.
     */
    private val coroutineJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = coroutineJob + Dispatchers.Main

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BudgetGoalCategoryBinding.inflate(inflater, container, false)
        progressBar = binding.progressBar
        contentView = binding.layoutContent
        return binding.root
    }

    override fun onDestroyView() {
        // cancelChildren rather than cancel leaves the job active, so launches still work if the
        // view is created again.
        coroutineJob.cancelChildren()
        super.onDestroyView()
    }

    override fun onRefreshView() {
        planningActivity?.takeIf { activity ->
            !activity.isFinishing
        }?.let { activity ->
            launch {
                showLoading()

                // The database sums run off the main thread; the rest of the block resumes on
                // Main.
                categoryGoals = withContext(Dispatchers.IO) {
                    loadCategoryGoals()
                }

                totalGoalValue = activity.planning.goal
                val start = activity.planning.totalGoalStart
                // A plan with no positive start total falls back to its goal: start 0 and goal
                // 1500 give totalGoalStart 1500.
                totalGoalStart = if (start > BigDecimal.ZERO)
                    start else totalGoalValue

                setupGoalAdapter()

                showContent()
            }
        }
    }

    override fun onSave() {
        planningActivity?.takeIf { activity ->
            !activity.isFinishing
        }?.let { activity ->
            val dto = activity.planning

            // Nothing is saved and the page does not advance while hasCategoryGoalEmpty() reports
            // an empty goal.
            if(dto.hasCategoryGoalEmpty()) {
                activity.showMessageResId(
                    R.string.orcamento_meta_zero
                )
                return
            }

            dto.totalGoalStart = totalGoalStart
            // When more is allocated than the start total, the excess is added: start 1000 with
            // remaining() at -200 gives 1200; otherwise the value stays 1000.
            dto.totalGoalValue = if (dto.goalAllocated() > totalGoalStart)
                totalGoalStart + dto.remaining().abs()
            else
                totalGoalStart

            activity.nextPage()
        }
    }

    /**
     * Runs on the IO dispatcher; returns an empty list when the activity is gone or finishing, or
     * when either plan date is missing.
     */
    private fun loadCategoryGoals(): List<BudgetCategoryGoalDTO> {
        val activity = planningActivity ?: return emptyList()
        if (activity.isFinishing) return emptyList()
        // The plan's start and end dates are each moved back one month, so the sums cover the
        // month before the plan.
        return activity.planning.let {
                dto ->
            val start =
                dto.startDate()
                    ?.previousMonth()
                    ?.time
                    ?: return@let emptyList()

            val end = dto.endDate()
                ?.previousMonth()
                ?.time
                ?: return@let emptyList()

            // Each goal is copied rather than changed, so the DTO's own items stay untouched until
            // setupGoalAdapter replaces the list.
            dto.categoriesGoal.map { goal ->
                val previousMonthBalance =
                    expenseDao.sumBetween(
                        start.time,
                        end.time,
                        goal.category
                    )

                goal.copy(previousMonthSpend = previousMonthBalance)
            }
        }
    }

    private fun showCategoryGoalDialog(goal: BudgetCategoryGoalDTO) {
        try {
            val dialogView = LayoutInflater.from(planningActivity)
                .inflate(R.layout.category_budget_goal_dialog, null)

            val category = goal.category
            val color = ColorPalette.getPaletteColor(
                category.cor,
                context
            )
            val iconResId = CardFlagIcons.getIconResId(
                context,
                category.icon
            )
            val categoryColor = dialogView.findViewById<View>(R.id.bgCategoryColor)
            val categoryName = dialogView.findViewById<AppCompatTextView>(R.id.tvCategoryName)
            val categoryInitials =
                dialogView.findViewById<AppCompatTextView>(R.id.tvCategoryInitials)
            val categoryIcon = dialogView.findViewById<AppCompatImageView>(R.id.ivCategoryIcon)
            val editGoal = dialogView.findViewById<AppCompatEditText>(R.id.editGoal)
            val textHintCurrency =
                dialogView.findViewById<AppCompatTextView>(R.id.textHintCurrency)

            // Set colors
            categoryColor.background = BitmapDrawable(
                context?.resources,
                ColorPalette.createCircleBitmap(color)
            )

            // Set data
            if (category.isSubCategoria) {
                // A subcategory is shown as "parent > child"; its subcategoryId is used to look up
                // the parent type.
                val parent = ExpenseTypeDao.getInstance(
                    context
                ).findByIdOrNull(
                    category.subcategoryId
                )

                categoryName.text = parent.nome + " > " + category.nome + "  "
            } else {
                categoryName.text = category.nome
            }

            categoryInitials.text = category.sigla
            categoryIcon.setImageResource(iconResId)

            // A category with an icon hides its initials; one without an icon shows them instead.
            if (category.icon > 0) {
                categoryInitials.text = ""
                categoryInitials.visibility = View.GONE
            } else {
                categoryInitials.visibility = View.VISIBLE
            }
            editGoal.addTextChangedListener(
                MoneyFormatter.createWatcher(editGoal)
            )

            textHintCurrency.text = AppSettings.getCurrency()

            // Only a positive goal is pre-filled; a zero goal leaves the field empty for fresh
            // input.
            if (goal.goal > BigDecimal.ZERO) {
                editGoal.setText(
                    CurrencyUtils.formatWithOptionalSymbol(
                        goal.goal
                    )
                )
            }

            // The 200 ms delay lets the dialog appear before the simulated tap focuses the field.
            Handler().postDelayed(
                {
                    focusEditText(editGoal)
                },
                200
            )

            // Buttons get null listeners and the positive button's click is replaced after show().
            // A validation failure then leaves the dialog open instead of closing on any tap.
            // getButton only returns the button once the dialog is shown.
            val dialog = MaterialAlertDialogBuilder(requireContext())
                .setView(dialogView)
                .setPositiveButton(R.string.salvar, null)
                .setNegativeButton(R.string.cancelar, null)
                .show()

            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener {
                    saveCategoryGoal(dialog, goal, editGoal.text?.toString())
                }

            // The keyboard's Done action saves exactly like the Save button; other actions are
            // left to the default handling.
            editGoal.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveCategoryGoal(dialog, goal, editGoal.text?.toString())
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Simulates a tap so the field takes focus and opens the keyboard.
    private fun focusEditText(editText: AppCompatEditText) {
        // The down and up events at 0,0 are sent to the field directly, as if the user had tapped
        // it.
        val downEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_DOWN,
            0f,
            0f,
            0
        )
        editText.dispatchTouchEvent(downEvent)
        val upEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_UP,
            0f,
            0f,
            0
        )
        editText.dispatchTouchEvent(upEvent)
    }

    private fun saveCategoryGoal(
        dialog: DialogInterface?,
        goal: BudgetCategoryGoalDTO,
        text: String?
    ) {
        planningActivity?.takeIf { activity ->
            !activity.isFinishing
        }?.let { activity ->
            if (text.isNullOrBlank()) {
                activity.showMessageResId(
                    R.string.informe_valor_budget
                )
                return@let
            }

            // The text is parsed with the same MoneyFormatter whose watcher formatted it while
            // typing.
            val goalValue = MoneyFormatter.parse(text.toString())
            val dto = activity.planning

            // A parent category's goal may not be below its subcategories' combined goals. For
            // example, subcategories at 300 and 200 make a parent goal of 400 rejected and 500
            // accepted.
            if (goal.isCategory && goalValue < dto.totalSubcategoriesByCategory(goal)) {
                activity.showMessageResId(
                    R.string.meta_categoria_maior_subcategorias_erro
                )
                return@let
            }

            // The dialog closes only after both checks pass; the goal is then changed in place and
            // the screen rebuilt.
            dialog?.dismiss()
            goal.goal = goalValue

            updateCategoryGoalInActivity(goal)
            setupGoalAdapter()
        }
    }

    private fun updateCategoryGoalInActivity(goal: BudgetCategoryGoalDTO) {
        val activity = planningActivity
        val dto = activity?.planning
        dto?.updateBudgetCategoryGoal(goal)
    }

    private fun setupGoalAdapter() {
        planningActivity?.takeIf { activity ->
            !activity.isFinishing
        }?.let { activity ->
            val dto = activity.planning

            // The DTO's list is replaced by a fresh copy of categoryGoals on every rebuild; the
            // list is new but its goal objects are the same ones.
            dto.categoriesGoal = categoryGoals.toMutableList()

            updateTotalsDisplay(
                dto
            )

            // A new adapter is built on each call instead of updating the existing one, so changed
            // goals and totals always show.
            categoryGoalAdapter = BudgetCategoryGoalAdapter(
                requireContext(),
                dto.categoriesGoal,
                { goal -> showCategoryGoalDialog(goal) }
            )

            val rvGoalItems =
                requireView().findViewById<RecyclerView>(R.id.rvGoalItems)

            rvGoalItems.adapter = categoryGoalAdapter
            rvGoalItems.layoutManager =
                LinearLayoutManager(requireContext())
            rvGoalItems.overScrollMode =
                RecyclerView.OVER_SCROLL_NEVER

            rvGoalItems.setHasFixedSize(true)
        }
    }

    /**
     * Branches on the sign of dto.remaining(). 250 remaining: hides the over label, shows 250,
     * totalGoalValue = start + 250. Zero: shows zero, totalGoalValue = start. -200: shows "+ 200"
     * in the over label, zero as remaining, totalGoalValue = start + 200.
     */
    private fun updateTotalsDisplay(dto: PlanningMonthlyDTO) {
        val remaining = dto.remaining()

        when {
            remaining > BigDecimal.ZERO -> {
                totalGoalValue =
                    totalGoalStart + remaining.abs()

                requireView().findViewById<AppCompatTextView>(
                    R.id.valueOver
                ).apply {
                    hide()
                    text = null
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValue
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        remaining
                    )
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValueStart
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        totalGoalStart
                    )
                }
            }

            // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO.
            remaining.compareTo(BigDecimal.ZERO) == 0 -> {
                totalGoalValue = totalGoalStart

                requireView().findViewById<AppCompatTextView>(
                    R.id.valueOver
                ).apply {
                    hide()
                    text = null
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValue
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        remaining
                    )
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValueStart
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        totalGoalStart
                    )
                }
            }

            // Over-allocation shows zero remaining and puts the excess in the separate over label.
            remaining < BigDecimal.ZERO -> {
                totalGoalValue =
                    totalGoalStart + remaining.abs()

                requireView().findViewById<AppCompatTextView>(
                    R.id.valueOver
                ).apply {
                    show()
                    this.text = "+ " + CurrencyUtils.formatWithOptionalSymbol(
                        remaining.abs()
                    )
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValue
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        BigDecimal.ZERO
                    )
                }

                requireView().findViewById<AppCompatTextView>(
                    R.id.tvBudgetGoalValueStart
                ).apply {
                    text = CurrencyUtils.formatWithOptionalSymbol(
                        totalGoalStart
                    )
                }
            }
        }
    }

    /**
     * Hides the content while loading so a stale list is not shown during the IO load.
     */
    private fun showLoading() {
        progressBar?.show()
        contentView?.hide()
    }

    /**
     * Called only after setupGoalAdapter has filled the list and totals.
     */
    private fun showContent() {
        progressBar?.hide()
        contentView?.show()
    }
}
