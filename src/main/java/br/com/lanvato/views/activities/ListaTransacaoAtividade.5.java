package br.com.lanvato.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.Transaction;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.Transaction2;
import br.com.lanvato.models.TypedCategory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.CategoryEditAdapter;
import adapter.ExpenseListAdapter;
import app.adapter.IncomeListAdapter;
import app.state.Analytics;
import app.budget.FixedExpenseSyncManager;
import app.budget.IncomeUpdater;
import app.budget.InstallmentSplitter;
import app.budget.UpdateCardExpensesInstallmentsUseCase;
import transaction.click.TransactionClickUseCase;
import app.config.SettingsStore;
import dao.AccountDao;
import app.data.dao.BudgetDataSource;
import dao.TagDao;
import dao.TransactionTagDao;
import transaction.details.TransactionDetailsBottomSheet;
import pelveren.PelverenTransactionBottomSheet;
import app.util2.FilterLabels;
import app.model.Account;
import model.BriraVio;
import app.model.Category;
import model.CategorySummary;
import app.model.SyncEntity;
import app.model.Tag;
import model.TransactionTag;
import repository.ExpenseCategoryDao;
import repository.ExpenseDao;
import repository.IncomeCategoryDao;
import repository.IncomeDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

/**
 * Lists the transactions of one month for the type in transactionType (1 expense, 2 income, any
 * other value the combined view), with removable filter chips and bulk edits on the rows selected
 * in the list adapters.
 */
public class ListaTransacaoAtividade extends BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener,
	PelverenTransactionBottomSheet.PelverenListener
{
	/**
	 * Static, so it lives across instances; refreshAfterReturn only clears it once
	 * bottomNavigation exists.
	 */
	public static boolean cameFromOutside;

	public List<CategorySummary> categories;
	AppBarLayout appBarLayout;
	public int month;
	FloatingActionButton addButton;
	private View balancoContainer;
	private View contentView;
	Toolbar toolbar3;
	View footerView;
	ChipGroup chipGroup;
	ViewGroup chipContainer;
	View chipDivider;
	public int year;
	public int situation;
	private ActionMode actionMode;
	public List<Tag> tags;
	private ExpenseListAdapter expenseAdapter;
	public List<Category> expenseCategories;
	private IncomeListAdapter incomeAdapter;
	public List<IncomeCategory> incomeCategories;
	public List<TypedCategory> budgets;
	public List<Account> capitalFilters;
	private boolean initialLoad;
	public int transactionType;
	private boolean paidFilter;
	private boolean dueFilter;
	int dialogYear;
	private boolean scheduledFilter;
	public List<Expense> expenses;
	public List<Receita> incomeList;

	private final Lazy<SettingsStore> introStore = KoinJavaComponent.inject(SettingsStore.class);
	private final Lazy<UpdateCardExpensesInstallmentsUseCase> paymentService;
	private final Lazy<ExpenseDao> expenseRepository;
	private final Lazy<AccountDao> capitalRepo;
	private final Lazy<ExpenseCategoryDao> expenseCategoryRepository;
	private final Lazy<IncomeDao> incomeRepository;
	private final Lazy<IncomeCategoryDao> incomeCategoryRepository;
	private final Lazy<TagDao> tagRepository;
	private final Lazy<TransactionTagDao> transactionTagRepository;
	private final Lazy<BudgetDataSource> fixedExpenseRepository;

	private boolean introShowing;

	/**
	 * Opens a multi-choice dialog over every tag name, with a tag pre-checked when any selected
	 * transaction already carries it. With no tag names, only a toast is shown.
	 */
	private void showTagPicker() {
		List<Expense> expenses = new ArrayList<>();
		List<Receita> receitas = new ArrayList<>();

		List<String> arrayList = new ArrayList<>();
		List<String> tagNames = tagRepository.getValue().getNames();
		if (tagNames != null && !tagNames.isEmpty()) {
			if (this.transactionType == 1) {
				SparseBooleanArray checked = expenseAdapter.getSelectedIds();
				// Selected ids are adapter positions used as indexes into this.expenses; entries
				// whose value is false are skipped because they are no longer selected.
				for (int i2 = checked.size() - 1; i2 >= 0; i2--) {
					if (checked.valueAt(i2)) {
						SyncEntity expense = this.expenses.get(checked.keyAt(i2));
						expenses.add((Expense) expense);
						// The second argument picks the transaction kind: 0 here for expenses, 1
						// below for incomes.
						for (TransactionTag transactionTag : transactionTagRepository.getValue().findByTransaction(expense.getId(), 0)) {
							String name = tagRepository.getValue().findById(transactionTag.getTagId()).getNome();
							// Names are kept unique, so a tag shared by several selected rows is
							// listed once and the pre-check is the union over the selection.
							if (!arrayList.contains(name)) {
								arrayList.add(name);
							}
						}
					}
				}
			} else if (this.transactionType == 2) {
				SparseBooleanArray checked2 = incomeAdapter.getSelectedIds();
				for (int i4 = checked2.size() - 1; i4 >= 0; i4--) {
					if (checked2.valueAt(i4)) {
						SyncEntity accountReceita = this.incomeList.get(checked2.keyAt(i4));
						receitas.add((Receita) accountReceita);
						for (TransactionTag transactionTag2 : transactionTagRepository.getValue().findByTransaction(accountReceita.getId(), 1)) {
							String name2 = tagRepository.getValue().findById(transactionTag2.getTagId()).getNome();
							if (!arrayList.contains(name2)) {
								arrayList.add(name2);
							}
						}
					}
				}
			}
			String[] items = new String[tagNames.size()];
			items = tagNames.toArray(items);
			// checkedList and uncheckedList hold indexes into tagNames and split it in two; the
			// dialog callbacks move indexes between them as boxes are toggled.
			boolean[] isChecked = new boolean[tagNames.size()];
			List<Integer> checkedList = new ArrayList<>();
			List<Integer> uncheckedList = new ArrayList<>();
			for (int i6 = 0; i6 < tagNames.size(); i6++) {
				if (arrayList.contains(tagNames.get(i6))) {
					isChecked[i6] = true;
					checkedList.add(i6);
				} else {
					uncheckedList.add(i6);
				}
			}
			final List<String> finalNames = tagNames;
			final List<Expense> finalExpenses2 = expenses;
			final List<Receita> finalAccountReceitas2 = receitas;
			AlertDialog.Builder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert))
					.setTitle(R.string.editar_etiquetas)
					.setMultiChoiceItems(items, isChecked, (dialogInterface, i8, z) -> {
						toggleSelection(checkedList, uncheckedList, dialogInterface, i8, z);
					})
					.setPositiveButton(R.string.concluido, (dialogInterface, i7) -> {
						applySelectedTags(checkedList, finalNames, uncheckedList, finalExpenses2, finalAccountReceitas2, dialogInterface, i7);
					})
					.setNegativeButton(R.string.cancelar, (dialogInterface, i8) -> {
						onTagDialogCancel(dialogInterface, i8);
					});
			// A failure to show the dialog is only logged, and the method still returns, so the
			// no-tags toast is never shown in that case.
			try {
				builder.show();
				return;
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}
		Toast.makeText(this, R.string.nenhuma_etiqueta, Toast.LENGTH_LONG).show();
	}

	/**
	 * i2 is the tapped position in the same categories list the dialog adapter shows. The list
	 * holds Category for expenses and IncomeCategory for incomes, so the casts rely on
	 * showCategoryPicker having filled it for the current type. Expenses take precedence; incomes
	 * are edited only when no expense is selected.
	 */
	private void applyCategory(List expenses, ArrayList categories, List receitas, DialogInterface dialogInterface, int i2) {
		IncomeCategory incomeCategory;
		if (!expenses.isEmpty()) {
			Category category2 = (Category) categories.get(i2);
			if (category2 == null || category2.getNome() == null) {
				return;
			}
			Iterator<Expense> it = ((List<Expense>) expenses).iterator();
			while (it.hasNext()) {
				Expense expense = it.next();
				// A subcategory is stored as subtype, with its parent looked up by id and stored
				// as the type; a top-level category fills only the type.
				if (category2.isSubCategoria()) {
					expense.setTipoDespesa(expenseCategoryRepository.getValue().findById(category2.getParentId()));
					expense.setSubtipoDespesa(category2);
				} else {
					expense.setTipoDespesa(category2);
				}
				// Clearing the sync flag marks the row as changed locally. Rows with id greater
				// than zero are updated and others inserted.
				expense.setSincronizado(0);
				expenseRepository.getValue().update(expense);
				if (expense.getId() > 0) {
					expenseRepository.getValue().update(expense);
				} else {
					expenseRepository.getValue().insert(expense);
				}
			}
			reloadTransactions();
			return;
		}
		// A missing category, or one without a name, leaves every income unchanged.
		if (receitas.isEmpty() || (incomeCategory = (IncomeCategory) categories.get(i2)) == null || incomeCategory.getNome() == null) {
			return;
		}
		Iterator<Receita> it2 = ((List<Receita>) receitas).iterator();
		while (it2.hasNext()) {
			Receita receita = it2.next();
			if (incomeCategory.isSubCategoria()) {
				receita.setTipoReceita(incomeCategoryRepository.getValue().findById(incomeCategory.getTipoReceitaPaiId()));
				receita.setSubtipoReceita(incomeCategory);
			} else {
				receita.setTipoReceita(incomeCategory);
			}
			receita.setSincronizado(0);
			if (receita.getId() > 0) {
				incomeRepository.getValue().update(receita);
			} else {
				incomeRepository.getValue().insert(receita);
			}
		}
		reloadTransactions();
	}

	/**
	 * Collects the selected rows and the categories of the current type. For any other type both
	 * lists stay empty, and a pick changes nothing.
	 */
	private void showCategoryPicker() {
		ArrayList categories = new ArrayList<>();
		List<Expense> expenses = new ArrayList<>();
		List<Receita> receitas = new ArrayList<>();
		int i2 = this.transactionType;
		if (i2 == 1) {
			SparseBooleanArray checked = expenseAdapter.getSelectedIds();
			for (int i3 = checked.size() - 1; i3 >= 0; i3--) {
				if (checked.valueAt(i3)) {
					expenses.add(this.expenses.get(checked.keyAt(i3)));
				}
			}
			categories.addAll(expenseCategoryRepository.getValue().findAll());
		} else if (i2 == 2) {
			SparseBooleanArray checked2 = incomeAdapter.getSelectedIds();
			for (int i4 = checked2.size() - 1; i4 >= 0; i4--) {
				if (checked2.valueAt(i4)) {
					receitas.add(this.incomeList.get(checked2.keyAt(i4)));
				}
			}
			categories.addAll(incomeCategoryRepository.getValue().findAll());
		}
		final List<Receita> finalAccountReceitas = receitas;
		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert))
				.setTitle(R.string.selecione_categoria)
				.setAdapter(new CategoryEditAdapter(this, categories), (dialogInterface, i5) -> applyCategory(expenses, categories, finalAccountReceitas, dialogInterface, i5));
		try {
			builder.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * The account is resolved from the tapped name. If it is not found or its id is not positive,
	 * nothing is saved and the list is not reloaded.
	 */
	private void applyAccount(List expenses, List capitalNames, List receitas, DialogInterface dialogInterface, int i2) {
		if (!expenses.isEmpty()) {
			SyncEntity capital = capitalRepo.getValue().findByName((String) capitalNames.get(i2));
			if (capital == null || capital.getId() <= 0) {
				return;
			}
			Iterator<Expense> it = ((List<Expense>) expenses).iterator();
			while (it.hasNext()) {
				Expense expense = it.next();
				expense.setIdCapital(capital.getId());
				expense.setSincronizado(0);
				if (expense.getId() > 0) {
					expenseRepository.getValue().update(expense);
				} else {
					expenseRepository.getValue().insert(expense);
				}
			}
			reloadTransactions();
			return;
		}
		if (receitas.isEmpty()) {
			return;
		}
		SyncEntity capital2 = capitalRepo.getValue().findByName((String) capitalNames.get(i2));
		if (capital2 == null || capital2.getId() <= 0) {
			return;
		}
		Iterator<Receita> it2 = ((List<Receita>) receitas).iterator();
		while (it2.hasNext()) {
			Receita receita = it2.next();
			receita.setIdCapital(capital2.getId());
			receita.setSincronizado(0);
			if (receita.getId() > 0) {
				incomeRepository.getValue().update(receita);
			} else {
				incomeRepository.getValue().insert(receita);
			}
		}
		reloadTransactions();
	}

	/**
	 * Dialog positions index capitalNames, which is what applyAccount receives.
	 */
	private void showAccountPicker() {
		List<Expense> expenses = new ArrayList<>();
		List<Receita> receitas = new ArrayList<>();
		final int i2 = this.transactionType;
		if (i2 == 1) {
			SparseBooleanArray checked = expenseAdapter.getSelectedIds();
			for (int i3 = checked.size() - 1; i3 >= 0; i3--) {
				if (checked.valueAt(i3)) {
					expenses.add(this.expenses.get(checked.keyAt(i3)));
				}
			}
		} else if (i2 == 2) {
			SparseBooleanArray checked2 = incomeAdapter.getSelectedIds();
			for (int i4 = checked2.size() - 1; i4 >= 0; i4--) {
				if (checked2.valueAt(i4)) {
					receitas.add(this.incomeList.get(checked2.keyAt(i4)));
				}
			}
		}
		List<String> capitalNames = capitalRepo.getValue().getNames();
		String[] items = new String[capitalNames.size()];
		items = capitalNames.toArray(items);
		final List<Receita> finalAccountReceitas = receitas;
		final List<Expense> finalExpenses = expenses;
		final List<String> finalCapitalNames = capitalNames;
		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Alert))
				.setTitle(R.string.selecione_conta)
				.setItems(items, (dialogInterface, i5) -> applyAccount(finalExpenses, finalCapitalNames, finalAccountReceitas, dialogInterface, i5));
		try {
			builder.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void pelverenExpense(Expense expense) {
		onPelveren(new Transaction.Expense(expense));
	}

	private void refreshAfterReturn() {
		setupDrawer();

		if (cameFromOutside && bottomNavigation != null) {
			cameFromOutside = false;
		}
	}

	private void pelverenIncome(Receita receita) {
		onPelveren(new Transaction.Income(receita));
	}

	private void updateChipsVisibility() {
		// Mostra o container de chips somente se houver algum chip adicionado
		if (chipGroup.getChildCount() > 0) {
			chipContainer.setVisibility(View.VISIBLE);
			chipDivider.setVisibility(View.VISIBLE);
		} else {
			chipContainer.setVisibility(View.GONE);
			chipDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Only status 1 or 3 is reset to 0 and saved. The remote id is filled from the stored row
	 * first, so the saved record keeps it. The list reloads even if nothing changed.
	 */
	private void resetExpensePayment(List<Expense> expenses) {
		for (Expense expense : expenses) {
			if (expense.getId() > 0 && expense.getIdWeb() == 0) {
				expense.setIdWeb(expenseRepository.getValue().findIdWeb(expense.getId()));
			}
			if (expense.getPago() == 1 || expense.getPago() == 3) {
				expense.setPago(0);
				expense.setSincronizado(0);
				if (expense.getId() > 0) {
					expenseRepository.getValue().update(expense);
				} else {
					expenseRepository.getValue().insert(expense);
				}
			}
		}
		reloadTransactions();
	}

	private void openMonthlyBalance(DialogInterface dialogInterface, int i2) {
		Intent i = new Intent(this, MonthlyBalanceActivity.class);
		i.putExtra("mes", month);
		i.putExtra("ano", year);
		i.putExtra("situacao", FilterLabels.allLabel);
		i.putExtra("capital", FilterLabels.allLabel);
		startActivity(i);
	}

	/**
	 * Same rule as resetExpensePayment, applied to the income situation field.
	 */
	private void resetIncomeStatus(List<Receita> receitas) {
		for (Receita receita : receitas) {
			if (receita.getId() > 0 && receita.getIdWeb() == 0) {
				receita.setIdWeb(incomeRepository.getValue().findIdWeb(receita.getId()));
			}
			if (receita.getSituacao() == 1 || receita.getSituacao() == 3) {
				receita.setSincronizado(0);
				receita.setSituacao(0);
				if (receita.getId() > 0) {
					incomeRepository.getValue().update(receita);
				} else {
					incomeRepository.getValue().insert(receita);
				}
			}
		}
		reloadTransactions();
	}

	/**
	 * Each chip removal first clears its filter state, then drops the chip, and reloads last so
	 * the query sees the updated filters.
	 */
	private void removeSituationChip(Chip chip, View view) {
		situation = 0;
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	private void removeIncomeCategoryChip(IncomeCategory incomeCategory, Chip chip, View view) {
		List<IncomeCategory> incomeCategories = this.incomeCategories;
		if (incomeCategories != null) {
			incomeCategories.remove(incomeCategory);
		}
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	// Soma os valores de despesa da lista, ignorando as transações neutras e ignoradas
	private BigDecimal totalExpenses(List<Transaction2> transactions) {
		double value = 0.0d;
		for (Transaction2 transaction : transactions) {
			if (!transaction.isFaturaNeutra() && !transaction.isIgnored()) {
				if (transaction.getTipo() == 1) {
					value += transaction.getValor().doubleValue();
				}
				if (transaction.getTipo() == 5) {
					value += transaction.getValor().doubleValue();
				}
				if (transaction.getTipo() == 4 && capitalFilters != null && capitalFilters.size() > 0) {
					value += transaction.getValor().doubleValue();
				}
			}
		}
		return new BigDecimal(value);
	}

	private void removeCategoryChip(Category category, Chip chip, View view) {
		List<Category> expenseCategories = this.expenseCategories;
		if (expenseCategories != null) {
			expenseCategories.remove(category);
		}
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	// Soma os valores de receita da lista, ignorando as transações ignoradas
	private BigDecimal totalIncomes(List<Transaction2> transactions) {
		double value = 0.0d;
		for (Transaction2 transaction : transactions) {
			if (!transaction.isIgnored()) {
				if (transaction.getTipo() == 2) {
					value += transaction.getValor().doubleValue();
				}
				if (transaction.getTipo() == 3 && capitalFilters != null && capitalFilters.size() > 0) {
					value += transaction.getValor().doubleValue();
				}
			}
		}
		return new BigDecimal(value);
	}

	// Remove o item do filtro e refiltra a lista
	private void removeCardChip(TypedCategory typedCategory, Chip chip, View view) {
		if (budgets != null) {
			budgets.remove(typedCategory);
		}
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	// Remove uma conta/carteira e refiltra a lista
	private void removeWalletChip(Account account, Chip chip, View view) {
		if (capitalFilters != null) {
			capitalFilters.remove(account);
		}
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	private void hideEmptyViews() {
		balancoContainer.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
	}

	// Remove uma tag e refiltra a lista
	private void removeTagChip(Tag tag, Chip chip, View view) {
		if (tags != null) {
			tags.remove(tag);
		}
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	/**
	 * Position 0 and position size+1 are the extra first and last rows, so row i2 maps to
	 * categories[i2 - 1]. With 3 categories, positions 1 to 3 map to indexes 0 to 2 and position 4
	 * is skipped. Errors are logged and swallowed.
	 */
	private void onItemTapped(AdapterView adapterView, View view, int i2, long j) {
		try {
			// ignora a primeira e a última linha
			if (i2 == 0 || i2 == categories.size() + 1) {
				return;
			}
			CategorySummary summary = categories.get(i2 - 1);
			if (transactionType == 1) {
				showExpenseStatementByCategory(summary);
			} else if (transactionType == 2) {
				showIncomeStatementByCategory(summary);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removePaidChip(Chip chip, View view) {
		paidFilter = false;
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	/**
	 * Same position mapping as onItemTapped, but it opens the statement by period instead of by
	 * category.
	 */
	private void onItemActivated(AdapterView adapterView, View view, int i2, long j) {
		try {
			// ignora a primeira e a última linha
			if (i2 == 0 || i2 == categories.size() + 1) {
				return;
			}
			CategorySummary summary = categories.get(i2 - 1);
			if (transactionType == 1) {
				showExpenseStatementByPeriod(summary);
			} else if (transactionType == 2) {
				showIncomeStatementByPeriod(summary);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeDueChip(Chip chip, View view) {
		dueFilter = false;
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	/**
	 * i2 is the expense id, not a list position. The row is reloaded from storage before it is
	 * deleted.
	 */
	private void deleteExpense(int i2, DialogInterface dialogInterface, int i3) {
		expenseRepository.getValue().delete(expenseRepository.getValue().findById(i2));
		reloadTransactions();
		dialogInterface.dismiss();
	}

	private void removeScheduledChip(Chip chip, View view) {
		scheduledFilter = false;
		chipGroup.removeView(chip);
		scheduleChipsRefresh();
		reloadTransactions();
	}

	private void runExpenseAction(FixedExpenseSyncManager manager, Expense expense, DialogInterface dialogInterface, int i2) {
		// The chosen dialog position is passed on as the save mode.
		manager.save(expense, i2);
		reloadTransactions();
	}

	/**
	 * Step 2 marks the intro as showing and saves "did-show-intro-alert" under key str so it is
	 * not shown again. Step 3 forwards the tap to the highlighted view. Step 7 ends the intro.
	 * Other steps do nothing.
	 */
	private void handleIntroStep(SettingsStore settingsStore, String str, View view, bu.h_2 prompt, int i2) {
		if (i2 == 2) {
			Analytics.logEvent("INTRO_EDIT_CATEGORY_DISPLAYED");
			introShowing = true;
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("did-show-intro-alert", true);
			settingsStore.saveParameters(str, hashMap);
			settingsStore.setAlarmEnabled(true);
		}
		if (i2 == 3) {
			Analytics.logEvent("QUICK_CATEGORY_EDITING_CLICKED");
			view.performClick();
		}
		if (i2 == 7) {
			introShowing = false;
		}
	}

	private void applyInstallmentChoice(BriraVio briraVio, InstallmentSplitter installmentSplitter, DialogInterface dialogInterface, int i2) {
		int i3;
		// Only dialog positions 0, 1 and 2 are accepted, each mapped to the mode of the same
		// number; any other position returns without saving or reloading.
		if (i2 != 0) {
			if (i2 != 1) {
				if (i2 != 2) {
					return;
				}
				i3 = 2;
			} else {
				i3 = 1;
			}
		} else {
			i3 = 0;
		}
		paymentService.getValue().executeJvm(briraVio, installmentSplitter.findSimilarExpenses(briraVio), new ArrayList<>(), false, i3);
		reloadTransactions();
	}

	private void runIncomeAction(IncomeUpdater incomeUpdater, Receita receita, DialogInterface dialogInterface, int i2) {
		incomeUpdater.updateIncome(receita, i2);
		reloadTransactions();
	}

	/**
	 * The status bar takes the contrast color, while the toolbar, footer and app bar share the
	 * window color.
	 */
	private void setHeaderColors(int windowColor, int contrastColor) {
		getWindow().setStatusBarColor(contrastColor);
		toolbar3.setBackgroundColor(windowColor);
		footerView.setBackgroundColor(windowColor);
		appBarLayout.setBackgroundColor(windowColor);
	}

	/**
	 * Calendar.MONTH is zero-based (January is 0), so month is kept zero-based too. initialLoad is
	 * set before the reload.
	 */
	private void setCurrentPeriod(DialogInterface dialogInterface, int i2) {
		Calendar instance = Calendar.getInstance();
		month = instance.get(Calendar.MONTH);
		year = instance.get(Calendar.YEAR);
		initialLoad = true;
		updateMonthTitle();
		reloadTransactions();
	}

	private void applyNavColors(int color) {

		int active = ContextCompat.getColor(this, color);
		int inactive = ContextCompat.getColor(this, R.color.color_on_surface);
		// An alpha of 156 out of 255 gives unselected items about 61% opacity.
		inactive = ColorUtils.setAlphaComponent(inactive, 156);
		// ColorStateList uses the first state set that matches, so the checked entry must come
		// before the unchecked one.
		ColorStateList stateList = new ColorStateList(new int[][] {{android.R.attr.state_checked}, {-android.R.attr.state_checked}}, new int[]{active, inactive});
		bottomNavigation.setItemTextColor(stateList);
		bottomNavigation.setItemIconTintList(stateList);
	}

	/**
	 * Each type sets its FAB, header and navigation colors and selects a bottom navigation index:
	 * 4 for expenses, 2 for incomes, 0 otherwise.
	 */
	private void applyTypeTheme() {
		int headerColor;
		int statusBarColor;
		int fab;
		switch (transactionType) {
			case 1:
				headerColor = ContextCompat.getColor(activityContext, R.color.color_primary_expense_or_background);
				statusBarColor = ContextCompat.getColor(activityContext, R.color.color_primary_expense_variant_or_surface);
				fab = ContextCompat.getColor(activityContext, R.color.color_secondary_expense);
				addButton.setBackgroundTintList(ColorStateList.valueOf(fab));
				setHeaderColors(headerColor, statusBarColor);
				applyNavColors(R.color.color_primary_expense);
				setupBottomNavigation(4);
				break;
			case 2:
				headerColor = ContextCompat.getColor(activityContext, R.color.color_primary_income_or_background);
				statusBarColor = ContextCompat.getColor(activityContext, R.color.color_primary_income_variant_or_surface);
				fab = ContextCompat.getColor(activityContext, R.color.color_secondary_income);
				addButton.setBackgroundTintList(ColorStateList.valueOf(fab));
				setHeaderColors(headerColor, statusBarColor);
				applyNavColors(R.color.color_primary_income);
				setupBottomNavigation(2);
				break;
			default:
				headerColor = ContextCompat.getColor(activityContext, R.color.color_primary_transaction_or_background);
				statusBarColor = ContextCompat.getColor(activityContext, R.color.color_primary_transaction_variant_or_surface);
				fab = ContextCompat.getColor(activityContext, R.color.color_secondary_transaction);
				addButton.setBackgroundTintList(ColorStateList.valueOf(fab));
				setHeaderColors(headerColor, statusBarColor);
				applyNavColors(R.color.color_primary_transaction);
				setupBottomNavigation(0);
				break;
		}
	}

	/**
	 * The list position becomes the month directly. The year comes from dialogYear rather than the
	 * current year, and a failed dismiss is only logged, after the reload has already run.
	 */
	private void onMonthPicked(AlertDialog alertDialog, AdapterView adapterView, View view, int i2, long j) {
		month = i2;
		year = dialogYear;
		initialLoad = true;
		updateMonthTitle();
		reloadTransactions();
		try {
			alertDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
