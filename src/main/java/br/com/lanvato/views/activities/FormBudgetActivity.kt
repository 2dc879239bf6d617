package br.com.lanvato.views.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import app.database2.BudgetDatabase
import app.database2.ExpenseTypeDao
import app.model.Category
import app.repository.TransactionDao
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * The form of one category budget of a month, opened from MonthlyBudgetActivity with the month's
 * date ("data") and, to edit a stored budget, its id ("idUpdate").
 */
class FormBudgetActivity : BaseValueActivity() {

    private val budgetDao: TransactionDao by lazy { BudgetDatabase.getInstance(this) }
    private var budget: Budget? = null
    private var categories: List<Category> = emptyList()
    private val date: Calendar = Calendar.getInstance()
    private lateinit var categorySpinner: AppCompatSpinner

    override fun getLayoutResource(): Int = R.layout.activity_form_budget

    override fun getMenuResId(): Int = R.menu.menu_budget_total

    override fun getTitleResId(): Int = R.string.orcamento

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("data") as? Date)?.let { date.time = it }
        val id = intent.getIntExtra("idUpdate", 0)
        budget = if (id > 0) budgetDao.findByIdOrNull(id) else null
        isEditing = budget != null

        categories = ExpenseTypeDao.getInstance(this).findAllSorted()
        categorySpinner = findViewById(R.id.categorySpinner)
        categorySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories.map { it.nome })
        budget?.let { stored ->
            // An edited budget keeps its category; only its value changes.
            categorySpinner.setSelection(categories.indexOfFirst { it.id == stored.tipoDespesa?.id }.coerceAtLeast(0))
            categorySpinner.isEnabled = false
            updateValue(stored.valorTotal ?: BigDecimal.ZERO)
        }
    }

    override fun onSaveAction() {
        if (value.signum() <= 0) {
            showMessageResId(R.string.erro_valor_maior_zero)
            return
        }
        val stored = budget
        if (stored != null) {
            stored.valorTotal = value
            stored.sincronizado = 0
            budgetDao.update(stored)
        } else {
            val category = categories.getOrNull(categorySpinner.selectedItemPosition) ?: return
            budgetDao.insert(Budget().apply {
                tipoDespesa = category
                valorTotal = value
                periodo = 0
                porcentagemAlerta = 80
                mes = date.get(Calendar.MONTH)
                ano = date.get(Calendar.YEAR)
                setDataCadastro(date.time)
                sincronizado = 0
            })
        }
        setResult(RESULT_OK)
        finish()
    }

    override fun onDeleteAction() {
        // delete() marks the row inactive and pending sync, as MonthlyBudgetActivity deletes a month.
        budget?.let { budgetDao.delete(it) }
        setResult(RESULT_OK)
        finish()
    }
}
