/*
 * Binds one row of a transaction-import list. Each TransactionImport shows either its expense or
 * its income, with a selection checkbox, description, amount, date and two spinners for picking an
 * account and a category. bindView chooses the branch. The bind method for that branch fills the
 * views and wires the checkbox to ExpenseCheckListener or IncomeCheckListener. The spinner method
 * then writes every user choice straight back into the wrapped Expense or Receita. The capitals
 * and categories lists are shared by all rows and indexed by spinner position, so the adapters and
 * the callbacks must see the same order.
 */
package app.adapters

import android.content.res.ColorStateList
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import app.adapter.AccountSpinnerAdapter
import app.adapter.CategorySpinnerAdapter
import app.model.Account
import app.model.Category
import app.res.ViewIds
import app.settings.AppSettings
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import br.com.lanvato.models.TransactionImport
import com.google.android.material.textview.MaterialTextView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * categories mixes expense Category and IncomeCategory objects; each branch filters out the kind
 * it needs.
 */
class ImportTransactionViewHolder(
    itemView: View,
    private val capitals: List<Account>,
    private val categories: List<Any>
) : BaseViewHolder<TransactionImport>(itemView) {

    /**
     * One formatter per holder, reused on every bind; dates appear as day/month/year in the
     * default locale.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    /**
     * Expense wins when both are set; if neither is set the method returns without touching the
     * views, so a recycled row keeps the previous item's content.
     */
    override fun bindView(entity: TransactionImport, listener: ItemClickListener?) {
        val expense = entity.expense
        val income = entity.income

        if (expense != null) {
            bindExpense(expense, listener)
            return
        }

        if (income != null) {
            bindIncome(income, listener)
        }
    }

    private fun bindExpense(checkableExpense: CheckableExpense, listener: ItemClickListener?) {
        val expense = checkableExpense.despesa

        // The old listener is removed before isChecked is set, because setting it on a recycled
        // row would otherwise fire the previous item's listener and flip that item's flag.
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.setOnCheckedChangeListener(null)
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.isChecked = checkableExpense.isChecked
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.setOnCheckedChangeListener(
            ExpenseCheckListener(checkableExpense, listener, this)
        )
        // Both buttons forward their clicks to the item listener with the position read at click
        // time; the listener tells them apart by the view it receives.
        itemView.findViewById<ImageButton>(ViewIds.btnNewAccount)?.setOnClickListener {
            listener?.onItemClicked(it, bindingAdapterPosition)
        }
        itemView.findViewById<ImageButton>(ViewIds.btnNewCategory)?.setOnClickListener {
            listener?.onItemClicked(it, bindingAdapterPosition)
        }

        itemView.findViewById<MaterialTextView>(ViewIds.tvDescription).text = expense.descricao
        itemView.findViewById<MaterialTextView>(ViewIds.tvValue).text = formatCurrency(expense.valor)
        itemView.findViewById<MaterialTextView>(ViewIds.tvValue).setTextColor(
            ContextCompat.getColor(context, R.color.color_primary_expense)
        )
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected).buttonTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.color_primary_expense)
        )

        // If formatting the stored date throws, today's date is displayed instead; the expense
        // itself keeps its original date.
        try {
            itemView.findViewById<MaterialTextView>(ViewIds.tvDate).text = dateFormat.format(expense.dataDaDespesa)
        } catch (e: Exception) {
            itemView.findViewById<MaterialTextView>(ViewIds.tvDate).text =
                dateFormat.format(Calendar.getInstance().time)
        }

        bindExpenseSpinners(expense)
    }

    private fun bindExpenseSpinners(expense: Expense) {
        // A fresh adapter is built on every bind over the shared capitals list, so spinner
        // position n is capitals[n].
        val capitalAdapter = AccountSpinnerAdapter(context, capitals)
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).adapter = capitalAdapter
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).onItemSelectedListener = null
        // The callback writes the chosen account's id and name into the expense and shows the
        // new-account button only for an entry whose id is 0.
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                capitals[position].also { selectedAccount ->
                    expense.idCapital = selectedAccount.id
                    expense.nomeConta = selectedAccount.nome
                    itemView.findViewById<ImageButton>(ViewIds.btnNewAccount).visibility =
                        if (selectedAccount.id == 0) View.VISIBLE else View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Matches the stored account name against capitals and takes the first hit; with no name
        // or no match the selection is not set here. The listener is already attached, so a
        // selection made here leads to the callback above and is written back into the expense.
        val selectedAccountIndex = expense.nomeConta?.let { nome ->
            capitals.indexOfFirst { it.nome == nome }
        } ?: -1
        if (selectedAccountIndex != -1) {
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).setSelection(selectedAccountIndex)
        }

        val categoryAdapter = CategorySpinnerAdapter(context, getExpenseCategories())
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).adapter = categoryAdapter
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).onItemSelectedListener = null
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Indexes the same filtered list the adapter shows; filterIsInstance keeps order,
                // so with categories [A, X, B] where X is an IncomeCategory the spinner shows [A,
                // B] and position 1 assigns B.
                getExpenseCategories()[position].also { selectedCategory ->
                    expense.tipoDespesa = selectedCategory
                    itemView.findViewById<ImageButton>(ViewIds.btnNewCategory).visibility =
                        if (selectedCategory.id == 0) View.VISIBLE else View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Categories are matched by name, not id, through the expense's current tipoDespesa; a
        // null type or name skips the preselection.
        val selectedCategoryIndex = expense.tipoDespesa?.nome?.let { nome ->
            getExpenseCategories().indexOfFirst { it.nome == nome }
        } ?: -1
        if (selectedCategoryIndex != -1) {
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).setSelection(selectedCategoryIndex)
        }
    }

    private fun bindIncome(checkableIncome: CheckableReceita, listener: ItemClickListener?) {
        val income = checkableIncome.receita

        // Same detach, set, attach order as the expense branch, for the same recycling reason.
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.setOnCheckedChangeListener(null)
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.isChecked = checkableIncome.isChecked
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected)?.setOnCheckedChangeListener(
            IncomeCheckListener(checkableIncome, listener, this)
        )
        itemView.findViewById<ImageButton>(ViewIds.btnNewAccount)?.setOnClickListener {
            listener?.onItemClicked(it, bindingAdapterPosition)
        }
        itemView.findViewById<ImageButton>(ViewIds.btnNewCategory)?.setOnClickListener {
            listener?.onItemClicked(it, bindingAdapterPosition)
        }

        itemView.findViewById<MaterialTextView>(ViewIds.tvDescription).text = income.descricao
        // Amount text and checkbox tint use the income color, which sets these rows apart from
        // expense rows in the same list.
        itemView.findViewById<MaterialTextView>(ViewIds.tvValue).text = formatCurrency(income.valor)
        itemView.findViewById<MaterialTextView>(ViewIds.tvValue).setTextColor(
            ContextCompat.getColor(context, R.color.color_primary_income)
        )
        itemView.findViewById<AppCompatCheckBox>(ViewIds.checkBoxSelected).buttonTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.color_primary_income)
        )

        try {
            itemView.findViewById<MaterialTextView>(ViewIds.tvDate).text = dateFormat.format(income.dataReceita)
        } catch (e: Exception) {
            itemView.findViewById<MaterialTextView>(ViewIds.tvDate).text =
                dateFormat.format(Calendar.getInstance().time)
        }

        bindIncomeSpinners(income)
    }

    private fun bindIncomeSpinners(income: Receita) {
        val capitalAdapter = AccountSpinnerAdapter(context, capitals)
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).adapter = capitalAdapter
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).onItemSelectedListener = null
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Unlike the expense branch, the account name goes into both nomeCapital and
                // nomeConta.
                capitals[position].also { selectedAccount ->
                    income.idCapital = selectedAccount.id
                    income.nomeCapital = selectedAccount.nome
                    income.nomeConta = selectedAccount.nome
                    itemView.findViewById<ImageButton>(ViewIds.btnNewAccount).visibility =
                        if (selectedAccount.id == 0) View.VISIBLE else View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Preselection looks up nomeCapital here, while the expense branch uses nomeConta.
        val selectedAccountIndex = income.nomeCapital?.let { nome ->
            capitals.indexOfFirst { it.nome == nome }
        } ?: -1
        if (selectedAccountIndex != -1) {
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerAccount).setSelection(selectedAccountIndex)
        }

        val categoryAdapter = CategorySpinnerAdapter(context, getIncomeCategories())
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).adapter = categoryAdapter
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).onItemSelectedListener = null
        itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Filtered to IncomeCategory on each call; the same order-preserving filter as the
                // adapter keeps positions aligned.
                getIncomeCategories()[position].also { selectedCategory ->
                    income.tipoReceita = selectedCategory
                    itemView.findViewById<ImageButton>(ViewIds.btnNewCategory).visibility =
                        if (selectedCategory.id == 0) View.VISIBLE else View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val selectedCategoryIndex = income.tipoReceita?.nome?.let { nome ->
            getIncomeCategories().indexOfFirst { it.nome == nome }
        } ?: -1
        if (selectedCategoryIndex != -1) {
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerCategory).setSelection(selectedCategoryIndex)
        }
    }

    /**
     * Filters the mixed categories list on every call, so the result is rebuilt each time a
     * spinner item is chosen.
     */
    private fun getExpenseCategories(): List<Category> {
        return categories.filterIsInstance<Category>()
    }

    private fun getIncomeCategories(): List<IncomeCategory> {
        return categories.filterIsInstance<IncomeCategory>()
    }

    /**
     * Joins the currency setting and the formatted amount with one space between them.
     */
    private fun formatCurrency(value: BigDecimal): String {
        return "${AppSettings.currency} ${StringUtils.formatAmount(value)}"
    }
}
