package br.com.lanvato.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.adapter.MonthArrayAdapter;
import app.adapter.TransactionListAdapter;
import app.adapter.TransactionSearchAdapter;
import app.adapter.TransactionSelectionAdapter;
import app.budget.IncomeUpdater2;
import dao.BalanceDao;
import app.repository.BudgetDao;
import dao.CategoryDao;
import dao.ExpenseDao;
import dao.FixedIncomeDao;
import dao.IncomeDao;
import app.extensions.ViewExtensionsKt;
import app.model.Account;
import app.model.Category;
import app.model.Tag;
import repository.CapitalRepository;
import repository.BriraVioRepository;
import repository.CardInvoiceRepository;
import repository.CardRepository;
import repository.FixedExpenseRepository;
import app.settings.AppSettings;
import app.state.ColorPalette;
import app.util2.CardFlagIcons;
import app.util2.FilterLabels;
import br.com.galdator.controller.R;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.FixedExpense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaFixa;
import br.com.lanvato.models.TypedCategory;
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import pelveren.PelverenTransactionBottomSheet;
import inject.LazyValue;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import transaction.click.TransactionClickUseCase;
import transaction.details.TransactionDetailsBottomSheet;

/**
 * Lists transactions with removable filter chips, and opens category or recurrence dialogs for
 * tapped items.
 */
public class ListaTransacaoAtividade extends br.com.lanvato.views.activities.BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener,
        PelverenTransactionBottomSheet.PelverenListener {

    /**
     * Static, so the value is shared by every instance of this activity and survives recreation
     * within the process.
     */
    public static boolean cameFromOutside = false;
    int dialogYear = 0;
    ListView listView;
    ChipGroup chipGroup;
    LanvatoBottomNavigationView bottomNavigation2;
    SharedPreferences preferences;
    public List<IncomeCategory> accounts;
    public List<Category> categories2;
    public List<TypedCategory> budgets;
    public List<Account> capitalFilters;
    public List<Tag> tags;
    public int currentYear;
    public int year;
    public int month;
    public int diaInicio;
    public int customPeriod;
    public int anoInicio;
    public int endMonth;
    public int anoFim;
    public int transactionType;
    public int filterCategories;
    public int situation;
    public boolean filterByPeriod;
    private boolean filtroAtivo;
    private boolean groupByCategory;
    private boolean filtrarPorTags;
    private boolean dueFilter;
    public int selectedPosition;
    private boolean initialLoad;
    private TransactionListAdapter expenseAdapter;
    private TransactionSelectionAdapter incomeAdapter;
    private TransactionSearchAdapter adapterTransacoes;
    private ActionMode actionMode;
    private int total;
    private final LazyValue<ExpenseDao> expenseRepository;
    private final LazyValue<BalanceDao> balanceRepository;
    private final LazyValue<BriraVioRepository> briraVioRepository;
    private final LazyValue<CardInvoiceRepository> cardInvoiceRepository;
    private final LazyValue<CapitalRepository> capitalRepo;
    private final LazyValue<CategoryDao> categoryRepository;
    private final LazyValue<IncomeDao> incomeRepository;
    private final LazyValue<FixedIncomeDao> fixedIncomeRecurrenceRepository;
    private final LazyValue<BudgetDao> budgetRepository;
    private final LazyValue<FixedExpenseRepository> fixedExpenseRepository;
    private final LazyValue<CardRepository> cardRepository;

    private void resetFilters() {
        // Any exception stops the reset at the failing step and is only printed, so the fields
        // after that point keep their old values.
        try {
            situation = 0;
            tags = null;
            categories2 = null;
            accounts = null;
            budgets = null;
            capitalFilters = null;
            chipGroup.removeAllViews();
            groupByCategory = false;
            dueFilter = false;
            filtroAtivo = false;
            expenseAdapter = null;
            incomeAdapter = null;
            // Invoice grouping is not a filter, so it goes back to the saved setting instead of
            // false.
            filtrarPorTags = AppSettings.groupInvoices;

            // -1 means no row is selected.
            selectedPosition = -1;
            initialLoad = true;

            // The month title is updated while filterByPeriod and the period fields still hold
            // their previous values; they are cleared just below.
            updateMonthTitle();

            filterByPeriod = false;
            customPeriod = 0;
            anoInicio = 0;
            filterCategories = 0;
            diaInicio = 0;
            anoFim = 0;
            endMonth = 0;

            // Type 0 allows one checked row; every other type uses modal multi-selection.
            // transactionType itself is never reset here.
            if (transactionType == 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            }

            reloadTransactions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRecurringDialog(Receita receita) {
        // One updater is built per dialog and shared by every option selection of that dialog.
        IncomeUpdater2 updater = new IncomeUpdater2(incomeRepository.getValue(), cardRepository.getValue());
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.receita_recorrente)
                .setItems(R.array.opcoes_alterar_recorrente,
                        (dialog, which) -> onRecurringIncomeOptionSelected(updater, receita, dialog, which));

        // Any exception thrown here is printed and swallowed, so the screen stays as it was.
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void decreaseCounter(MonthArrayAdapter adapter, TextView textView, View view) {
        // dialogYear has no lower bound here. The adapter and the label are updated together so
        // they always show the same year.
        dialogYear--;
        adapter.setYear(dialogYear);
        adapter.notifyDataSetChanged();
        textView.setText(String.valueOf(dialogYear));
    }

    private void rebuildFilterChips() {
        chipGroup.removeAllViews();
        // Values 1 to 3 get their own label and colours. Any other non-zero value still adds a
        // closable chip, but with no text and no icon.
        if (situation != 0) {
            Chip chip = new Chip(activityContext);
            chip.setChipBackgroundColorResource(android.R.color.transparent);
            chip.setChipStrokeWidth(1);

            if (situation == 1) {
                chip.setText(FilterLabels.confirmedLabel);
                chip.setChipIconResource(R.drawable.ic_check_outlined);
                chip.setChipIconTintResource(R.color.color_primary_income);
                chip.setChipStrokeColorResource(R.color.color_primary_income);
                chip.setCloseIconTintResource(R.color.color_primary_income);
            }
            if (situation == 2) {
                chip.setText(FilterLabels.outstandingLabel);
                chip.setChipIconResource(R.drawable.ic_pin_outlined);
                chip.setChipIconTintResource(R.color.color_primary_expense);
                chip.setChipStrokeColorResource(R.color.color_primary_expense);
                chip.setCloseIconTintResource(R.color.color_primary_expense);
            }
            // The "ignored" chip is tinted but has no chip icon of its own.
            if (situation == 3) {
                chip.setText(getString(R.string.ignoradas));
                chip.setChipIconTintResource(R.color.color_primary);
                chip.setChipStrokeColorResource(R.color.color_primary);
                chip.setCloseIconTintResource(R.color.color_primary);
            }
            chip.setCloseIconResource(R.drawable.ic_close_outlined);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> removeSubtypeChip(chip, v));
            chipGroup.addView(chip);
        }

        if (accounts != null && accounts.size() > 0) {
            for (IncomeCategory incomeCategory : accounts) {

                Chip chip = new Chip(activityContext);
                chip.setText(incomeCategory.getNome());
                chip.setChipBackgroundColorResource(android.R.color.transparent);

                int icon = CardFlagIcons.getIconResId(activityContext, incomeCategory.getIcon());

                // A failing icon lookup only leaves this chip without an icon; the chip is still
                // added.
                try {
                    chip.setChipIconResource(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int cor = ColorPalette.colorResIdForIndex(incomeCategory.getCor());
                chip.setChipIconTintResource(cor);
                chip.setChipStrokeColorResource(cor);
                chip.setChipStrokeWidth(1);
                chip.setCloseIconTintResource(cor);
                chip.setCloseIconResource(R.drawable.ic_close_outlined);
                chip.setCloseIconVisible(true);
                chip.setOnCloseIconClickListener(v -> removeIncomeCategoryChip(incomeCategory, chip, v));

                chipGroup.addView(chip);

            }
        }
        if (categories2 != null && categories2.size() > 0) {
            for (Category category : categories2) {

                Chip chip = new Chip(activityContext);
                chip.setText(category.getNome());
                chip.setChipBackgroundColorResource(android.R.color.transparent);

                int icon = CardFlagIcons.getIconResId(activityContext, category.getIcon());

                try {
                    chip.setChipIconResource(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int cor = ColorPalette.colorResIdForIndex(category.getCor());
                chip.setChipIconTintResource(cor);
                chip.setChipStrokeColorResource(cor);
                chip.setChipStrokeWidth(1);
                chip.setCloseIconTintResource(cor);
                chip.setCloseIconResource(R.drawable.ic_close_outlined);
                chip.setCloseIconVisible(true);
                chip.setOnCloseIconClickListener(v -> removeCategoryChip(category, chip, v));
                chipGroup.addView(chip);

            }
        }

        if (budgets != null && budgets.size() > 0) {
            for (TypedCategory typedCategory : budgets) {
                String nome = "";
                int icon = 0;
                int cor = 0;

                // Tipo 1 reads the expense category and 2 the income category. Any other tipo
                // keeps an empty name, icon 0 and colour index 0.
                if (typedCategory.getTipo() == 1) {
                    nome = typedCategory.getTipoDespesa().getNome();
                    icon = typedCategory.getTipoDespesa().getIcon();
                    cor = typedCategory.getTipoDespesa().getCor();
                }
                if (typedCategory.getTipo() == 2) {
                    nome = typedCategory.getTipoReceita().getNome();
                    icon = typedCategory.getTipoReceita().getIcon();
                    cor = typedCategory.getTipoReceita().getCor();
                }

                Chip chip = new Chip(activityContext);
                chip.setText(nome);
                chip.setChipBackgroundColorResource(android.R.color.transparent);

                icon = CardFlagIcons.getIconResId(activityContext, icon);

                try {
                    chip.setChipIconResource(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cor = ColorPalette.colorResIdForIndex(cor);
                chip.setChipIconTintResource(cor);
                chip.setChipStrokeColorResource(cor);
                chip.setChipStrokeWidth(1);
                chip.setCloseIconTintResource(cor);
                chip.setCloseIconResource(R.drawable.ic_close_outlined);
                chip.setCloseIconVisible(true);
                chip.setOnCloseIconClickListener(v -> removeCardChip(typedCategory, chip, v));
                chipGroup.addView(chip);

            }
        }
        if (capitalFilters != null && capitalFilters.size() > 0) {
            for (Account account : capitalFilters) {

                Chip chip = new Chip(activityContext);
                chip.setText(account.getNome());
                chip.setChipBackgroundColorResource(android.R.color.transparent);

                int legacyIcon = CardFlagIcons.getCardFlagIconLegacy(account.getTipo());
                int cor = ColorPalette.colorResIdForIndex(account.getCor());

                String logoUrl = account.getUrlLogo();

                // A non-empty logo URL takes precedence. The tint is applied only to the legacy
                // icon, so a downloaded logo keeps its own colours.
                if (logoUrl != null && !logoUrl.isEmpty()) {

                    try {
                        ViewExtensionsKt.setChipIconFromUrl(chip, logoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        chip.setChipIconResource(legacyIcon);
                        chip.setChipIconTintResource(cor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                chip.setChipStrokeColorResource(cor);
                chip.setChipStrokeWidth(1);
                chip.setCloseIconTintResource(cor);
                chip.setCloseIconResource(R.drawable.ic_close_outlined);
                chip.setCloseIconVisible(true);
                chip.setOnCloseIconClickListener(v -> removeWalletChip(account, chip, v));
                chipGroup.addView(chip);

            }
        }
        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {

                Chip chip = new Chip(activityContext);
                chip.setText(tag.getNome());
                chip.setChipBackgroundColorResource(android.R.color.transparent);
                // Tag chips have no icon and use a neutral stroke instead of a palette colour.
                chip.setChipStrokeColorResource(br.com.galdator.controller.R.color.material_on_surface_emphasis_medium);
                chip.setChipStrokeWidth(1);
                chip.setCloseIconResource(R.drawable.ic_close_outlined);
                chip.setCloseIconVisible(true);
                chip.setOnCloseIconClickListener(v -> removeTagChip(tag, chip, v));
                chipGroup.addView(chip);

            }
        }
        if (groupByCategory) {
            Chip chip = new Chip(activityContext);
            chip.setText(getString(R.string.agrupar_por_categoria));
            chip.setCloseIconResource(R.drawable.ic_close_outlined);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> removePaidChip(chip, v));
            chipGroup.addView(chip);

        }

        if (dueFilter) {
            Chip chip = new Chip(activityContext);
            chip.setText(getString(R.string.agrupar_por_conta));
            chip.setCloseIconResource(R.drawable.ic_close_outlined);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> removeDueChip(chip, v));
            chipGroup.addView(chip);

        }

        if (filtroAtivo) {
            Chip chip = new Chip(activityContext);
            chip.setText(getString(R.string.agrupar_por_situacao));
            chip.setCloseIconResource(R.drawable.ic_close_outlined);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> removeScheduledChip(chip, v));
            chipGroup.addView(chip);

        }
        // Runs once, after every chip has been added. Chip order is situation, accounts,
        // categories, budgets, capital filters, tags, then the three grouping flags.
        scheduleChipsRefresh();
    }

    private void computeTotal() {
        // Without a user id the total stays 0. With one, it is the sum of nine repository counts;
        // fixed expenses and cards are not counted.
        total = 0;

        if (AppSettings.userId != null) {

            int totalCapital = capitalRepo.getValue().count();

            int totalAccountBalance = cardInvoiceRepository.getValue().count();

            int totalCard = briraVioRepository.getValue().count();

            int totalExpense = expenseRepository.getValue().count();

            int totalBalance = balanceRepository.getValue().count();

            int totalCategory = categoryRepository.getValue().count();

            int totalIncome = incomeRepository.getValue().count();

            int totalFixedIncome = fixedIncomeRecurrenceRepository.getValue().count();

            int totalCardType = budgetRepository.getValue().count();

            total = totalCapital + totalAccountBalance + totalCard + totalExpense + totalBalance + totalCategory + totalIncome + totalFixedIncome + totalCardType;

        }

    }

    private void increaseCounter(MonthArrayAdapter adapter, TextView textView, View view) {
        // dialogYear has no upper bound here; the adapter and label are kept in step as in
        // decreaseCounter.
        dialogYear++;
        adapter.setYear(dialogYear);
        adapter.notifyDataSetChanged();
        textView.setText(String.valueOf(dialogYear));
    }

    private void setupBottomNavigation(int currentAction) {
        // The lifecycle is attached before the action and listener are set.
        bottomNavigation2.attachLifecycle(getLifecycle());
        bottomNavigation2.setAction(currentAction);

        bottomNavigation2.setListener(new LanvatoBottomNavigationView.ActionListener() {
            @Override
            public void onTransferClick() {
                Intent intent = new Intent(ListaTransacaoAtividade.this, FormTransferActivity.class);
                startActivity(intent);
            }

            @Override
            public void onExpenseClick() {
                Intent intent = new Intent(ListaTransacaoAtividade.this, FormExpenseActivity.class);
                startActivity(intent);
            }

            @Override
            public void onIncomeClick() {
                Intent intent = new Intent(ListaTransacaoAtividade.this, FormIncomeActivity.class);
                startActivity(intent);

            }

            @Override
            public void onBriraVioClick() {
                // Card expenses open through the activity's own entry point instead of a plain
                // Intent.
                FormExpenseCardActivity.openFromList(ListaTransacaoAtividade.this);
            }

            @Override
            public void onLimitClick() {
                showLimitAdDialog();
            }
        });
    }

    // Tracks which options of the multi-choice dialog end up checked and which unchecked.
    private static void updateSelection(List<Integer> checked, List<Integer> notChecked, DialogInterface dialog, int which, boolean isChecked) {

        // Each toggle moves the option into one list and out of the other, so an option toggled
        // several times ends in exactly one list. add() does not skip duplicates and relies on the
        // dialog reporting alternating states.
        if (isChecked) {
            checked.add(which);
        } else if (checked.contains(which)) {
            // Integer.valueOf is required so List.remove(Object) drops the value; remove(int)
            // would drop whatever sits at index `which`.
            checked.remove(Integer.valueOf(which));
        }

        if (!isChecked) {
            notChecked.add(which);
        } else if (notChecked.contains(which)) {
            notChecked.remove(Integer.valueOf(which));
        }
    }

    private void openItemByType(int type, int id, boolean isHapening) {
        if (type == 1) {
            Expense expense = null;

            if (isHapening) {
                // For a recurring occurrence, the id refers to the balance repository record, and
                // the expense is built for the month and year currently shown.
                expense = FixedExpense.getInstanceDespesa(balanceRepository.getValue().getById(id), month, year);

            } else {
                expense = expenseRepository.getValue().getById(id);
            }

            if (expense != null) {
                chooseExpenseCategory(expense);
            }

        }
        // Type 5 opens the category picker only for expenses linked to a card expense. Types other
        // than 1, 2 and 5 do nothing.
        if (type == 5) {

            Expense expense = expenseRepository.getValue().getById(id);
            if (expense != null) {
                if (expense.getIdDespesaCartao() > 0) {
                    chooseExpenseCategory(expense);
                }
            }

        }
        if (type == 2) {

            Receita receita = null;

            if (isHapening) {
                // For a recurring income, the id refers to the fixed income record, and the
                // instance is built for the current month and year.
                receita = ReceitaFixa.getInstanceReceita(fixedIncomeRecurrenceRepository.getValue().getById(id), month, year);

            } else {
                receita = incomeRepository.getValue().getById(id);

            }
            if (receita != null) {
                showIncomeDialog(receita);
            }

        }
    }

    private void applyDisplayPreferences(List<Integer> checked, List<Integer> notChecked, DialogInterface dialog, int which) {
        for (Integer item : checked) {
            if (item == 0) {
                saveBooleanPreference("exibir_categoria", true);
            } else if (item == 1) {
                saveBooleanPreference("exibir_conta", true);
            } else if (item == 2) {
                saveBooleanPreference("exibir_tag", true);
            } else if (item == 3) {
                saveBooleanPreference("exibir_saldo", true);
            } else if (item == 4) {
                saveBooleanPreference("exibir_separacao", true);
            } else if (item == 5) {
                saveDefaultBooleanPreference("agrupar_fatura", true);
                // filtrarPorTags follows "agrupar_fatura" here, matching resetFilters, which seeds
                // it from AppSettings.groupInvoices.
                filtrarPorTags = true;
            } else if (item == 6) {
                // Option 6 is stored inverted: checking it writes 0 and unchecking writes 1 to
                // "pref_transaction_detail_enabled", unlike the boolean options above.
                preferences.edit().putInt("pref_transaction_detail_enabled", 0).apply();
            }
        }
        for (Integer item : notChecked) {
            if (item == 0) {
                saveBooleanPreference("exibir_categoria", false);
            } else if (item == 1) {
                saveBooleanPreference("exibir_conta", false);
            } else if (item == 2) {
                saveBooleanPreference("exibir_tag", false);
            } else if (item == 3) {
                saveBooleanPreference("exibir_saldo", false);
            } else if (item == 4) {
                saveBooleanPreference("exibir_separacao", false);
            } else if (item == 5) {
                saveDefaultBooleanPreference("agrupar_fatura", false);
                filtrarPorTags = false;
            } else if (item == 6) {
                preferences.edit().putInt("pref_transaction_detail_enabled", 1).apply();
            }
        }
        // Settings are reloaded only after all preferences are written, so AppSettings sees the
        // whole batch at once.
        AppSettings.loadSettings(this);

        // Only the adapter for the current transactionType is dropped: 1 is expenses, 2 is
        // incomes, and any other value is the combined search list.
        if (transactionType == 1) {
            expenseAdapter = null;
        } else if (transactionType == 2) {
            incomeAdapter = null;
        } else {
            adapterTransacoes = null;
        }
        reloadTransactions();
    }

    private void chooseExpenseCategory(Expense expense) {
        // Expenses whose category has a non-zero virtual flag cannot be recategorised, so no
        // picker is shown.
        if (expense.getTipoDespesa() != null) {
            if (expense.getTipoDespesa().getVirtualFlag() != 0) {
                return;
            }
        }

        CategoriesSingleSelectBottomSheetFragment bottomSheet = new CategoriesSingleSelectBottomSheetFragment();
        bottomSheet.setSelectedExpense(expense.getTipoDespesa());
        bottomSheet.setDividersVisible(false);
        bottomSheet.setCategoryType(1);
        bottomSheet.setListener(new CategoriesSingleSelectBottomSheetFragment.SelectionListener() {
            @Override
            public void onCategorySelected(@NotNull CategoryEnableDTO categoryDTO) {
                Category despesa = categoryDTO.getTipoDespesa();
                Category subcategoria = null;

                // When a subcategory is picked, it becomes the subtype and its parent, looked up
                // by getSubcategoryId, becomes the category. Otherwise the subtype is cleared to
                // null.
                if (despesa != null && despesa.isSubCategoria()) {
                    subcategoria = despesa;
                    despesa = categoryRepository.getValue().getById(despesa.getSubcategoryId());
                }
                expense.setTipoDespesa(despesa);
                expense.setSubtipoDespesa(subcategoria);
                // Clearing the sync flag marks the changed expense for synchronisation.
                expense.setSincronizado(0);
                // A card expense link is checked before a fixed expense link, so an expense with
                // both is handled as a card expense.
                if (expense.getIdDespesaCartao() > 0) {
                    syncBriraVio(expense);
                } else if (expense.getIdDespesaFixa() > 0) {
                    showFixedExpenseDialog(expense);
                } else {
                    if (fixedExpenseRepository.getValue().getAt(expense.getId()) == null &&
                            !expense.isRecurringLegacy()) {
                        expenseRepository.getValue().remove(expense);
                        reloadTransactions();
                    } else {
                        showRecurringExpenseDialog(expense);
                    }
                }
            }

            @Override
            public void onSelectionConfirmed(CategoryEnableDTO dto) {
            }

            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onSelectionCancelled() {

            }
        });

        // FragmentManager can throw when showing after the activity state is saved. Any such
        // exception is printed and the picker is not shown.
        try {
            bottomSheet.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
