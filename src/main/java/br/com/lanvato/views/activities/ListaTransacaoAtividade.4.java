package br.com.lanvato.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.adapter.TransactionListAdapter;
import app.adapter.TransactionListAdapter2;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import br.com.galdator.controller.R;
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.TransactionListItem;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import app.budget.InstallmentSplitter;
import app.calendarapi.BillSource;
import transaction.click.TransactionClickUseCase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.data.dao.BillDataAccess;
import app.data.dao.BudgetDataSource;
import app.data.dao.CardDataSource;
import app.data.dao.GoalDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.SummaryDataSource;
import transaction.details.TransactionDetailsBottomSheet;
import dialogs.DialogBuilderFactory;
import pelveren.PelverenTransactionBottomSheet;
import app.model.RecordOne;
import app.model.RecordThree;
import app.model.Reminder;
import app.model.SyncEntity;
import app.model.Tag;
import entity.Transaction2;
import app.model.Wallet;
import app.extensions.ContextUtilsKt;
import app.finance.IsNewCreditCardStructEnabledUseCase;
import invoice.model.Invoice;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import kotlin.Lazy;
import kotlin.Unit;
import limit.TransactionsLimitBottomSheet;
import org.koin.java.KoinJavaComponent;
import app.util2.FilterLabels;
import app.promo.FeatureFlags;
import app.repository.BudgetDao;
import app.repository.MovementDao;
import app.repository.ReportDao;
import snackbar.LanvatoSnackBar;

public class ListaTransacaoAtividade extends BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {
    public List<TransactionListItem> listItems;
    public int month;
    public int year;
    public int listPosition;
    public int listOffset;
    public List<Expense> expenses;
    public List<Receita> incomes;
    private TransactionListAdapter expenseAdapter;
    /**
     * Koin resolves these lazily, on the first getValue().
     */
    private final Lazy<BillSource> configuracao = KoinJavaComponent.inject(BillSource.class);
    private final Lazy<IsNewCreditCardStructEnabledUseCase> featureUseCase = KoinJavaComponent.inject(IsNewCreditCardStructEnabledUseCase.class);
    private final Lazy<MovementDao> expenseRepository;
    private final Lazy<BudgetDao> balanceRepository;
    private final Lazy<BillDataAccess> briraVioRepository;
    private final Lazy<SummaryDataSource> cardBillRepository;
    private final Lazy<ReportDao> incomeRepository;
    private final Lazy<CardDataSource> categoryRepository2;
    private final Lazy<RecurrenceDataSource> categoryLimitRepository;
    private final Lazy<BudgetDataSource> fixedExpenseRepository;
    private final Lazy<GoalDataSource> cardRepository;
    LanvatoBottomNavigationView bottomNavigation2;
    private boolean editingInvoice;
    private ActionMode actionMode;

    private void showLimitAdDialog() {
        new TransactionsLimitBottomSheet()
                .setListener(new TransactionsLimitBottomSheet.Listener() {
                    private Unit onRewardDismissed() {
                        bottomNavigation2.dispatchPendingAction();
                        return Unit.INSTANCE;
                    }

                    @Override
                    public void onLimitIncreased(int increaseBy) {
                        // The plural form follows increaseBy, so 1 and 5 can select different
                        // strings.
                        String message = ContextUtilsKt.getQuantityString(
                                ListaTransacaoAtividade.this,
                                R.plurals.transactions_limit_ad_premium_reward,
                                increaseBy);
                        LanvatoSnackBar.INSTANCE.showTextWithDuration(
                                findViewById(R.id.contentMain),
                                message,
                                3000L,
                                this::onRewardDismissed);
                        bottomNavigation2.dispatchPendingAction();
                    }

                    @Override
                    public void onPremiumClicked(String ctaLabel) {
                        // The fixed origin tag tells the subscription screen this came from the
                        // transactions limit ad.
                        SubscriptionActivity.start(ListaTransacaoAtividade.this, ctaLabel,
                                "EXTRA_ORIGIN_AD_TRANSACTION");
                    }
                })
                .show(getSupportFragmentManager(), "limit");
    }

    private void confirmDeleteIncomes(final List<Receita> receitas) {
        // Three outcomes. A single item with idReceitaFixa > 0 gets the fixed-income options. A
        // null list does nothing. Otherwise, several items, or one item with no chain record and
        // no previous or next id, get a yes/no confirmation. A single linked item gets the
        // recurring options.
        if (receitas == null || receitas.size() != 1 || receitas.get(0).getIdReceitaFixa() <= 0) {
            if (receitas != null) {
                // Runs before any size check, so callers must pass a non-empty list.
                final Receita receita = receitas.get(0);
                RecordThree registroReceita = cardRepository.getValue().getAt(receita.getId());
                if (receitas.size() != 1 || (registroReceita == null && receitas.get(0).getIdAnterior() == 0 && receitas.get(0).getIdProxima() == 0)) {
                    // Any exception while building the dialog is printed and the method returns
                    // without deleting anything.
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.action_excluir)).setPositiveButton(R.string.sim, (dialog, which) -> deleteIncomeSelection(receitas, dialog, which)).setNegativeButton(getString(R.string.nao), (dialog, i) -> dismissDialogOnCancel(dialog, i));
                    try {
                        builder.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.action_excluir).setItems(R.array.opcoes_deletar_recorrente, (dialog, which) -> handleRecurringIncomeDelete(receita, dialog, which));
                try {
                    builder.show();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            return;
        }
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.deletar_receita_fixa_titulo).setItems(R.array.despesa_fixa, (dialog, which) -> handleFixedIncomeOption(receitas, dialog, which));
        try {
            builder.show();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private void deleteBriraVio(entity.Expense bill, DialogInterface dialog, int which) {
        briraVioRepository.getValue().isDue(bill);
        // The list is reloaded before the dialog is dismissed.
        reloadTransactions();
        dialog.dismiss();
    }

    private void showEditRecurringCardDialog(final entity.Expense bill) {
        // The splitter shares the card expense repository used here, and the chosen index is
        // forwarded unchanged.
        final InstallmentSplitter splitter = new InstallmentSplitter(briraVioRepository.getValue());
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.despesa_recorrente).setItems(R.array.opcoes_alterar_recorrente, (dialog, which) -> applyTransferChoice(bill, splitter, dialog, which));
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteExpense(Expense expense, DialogInterface dialog, int which) {
        expenseRepository.getValue().insert8(expense);
        reloadTransactions();
        dialog.dismiss();
    }

    private void confirmDeleteExpenses(final List<Expense> despesas) {
        // Same branching as confirmDeleteIncomes, using idDespesaFixa and the RecordOne chain.
        if (despesas == null || despesas.size() != 1 || despesas.get(0).getIdDespesaFixa() <= 0) {
            if (despesas != null) {
                // Runs before any size check, so callers must pass a non-empty list.
                final Expense despesa = despesas.get(0);
                RecordOne registroDespesa = fixedExpenseRepository.getValue().getAt(despesa.getId());
                if (despesas.size() != 1 || (registroDespesa == null && despesas.get(0).getIdAnterior() == 0 && despesas.get(0).getIdProxima() == 0)) {
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setMessage(getString(R.string.action_excluir)).setPositiveButton(getString(R.string.sim), (dialog, which) -> deleteExpenseSelection(despesas, dialog, which)).setNegativeButton(getString(R.string.nao), (dialog, i) -> dismissDialogOnNo(dialog, i));
                    try {
                        builder.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.action_excluir).setItems(R.array.opcoes_deletar_recorrente, (dialog, which) -> handleRecurringExpenseDelete(despesa, dialog, which));
                try {
                    builder.show();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            return;
        }
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.deletar_despesa_fixa_titulo).setItems(R.array.despesa_fixa, (dialog, which) -> handleFixedExpenseOption(despesas, dialog, which));
        try {
            builder.show();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    // Deletes this occurrence and the following ones; unless onlyNext, starts from the first occurrence.
    private void deleteExpenseChain(Expense expense, boolean onlyNext) {
        RecordOne recordOne = fixedExpenseRepository.getValue().getAt(expense.getId());
        if (recordOne != null) {
            if (!onlyNext) {
                while (recordOne != null && recordOne.getSecondValue() != 0) {
                    expense = expenseRepository.getValue().findById(recordOne.getSecondValue());
                    // Record values are used both as expense ids and as record keys, so both share
                    // one id space.
                    recordOne = fixedExpenseRepository.getValue().getAt(recordOne.getSecondValue());
                }
            }
            while (recordOne != null && recordOne.getThirdValue() != 0) {
                expenseRepository.getValue().insert8(expense);
                expense = expenseRepository.getValue().findById(recordOne.getThirdValue());
                recordOne = fixedExpenseRepository.getValue().getAt(recordOne.getThirdValue());
            }
        } else {
            if (!onlyNext) {
                while (expense != null && expense.getIdAnterior() != 0) {
                    expense = expenseRepository.getValue().findById(expense.getIdAnterior());
                }
            }
            while (expense != null && expense.getIdProxima() != 0) {
                expenseRepository.getValue().insert8(expense);
                expense = expenseRepository.getValue().findById(expense.getIdProxima());
            }
        }
        expenseRepository.getValue().insert8(expense);
    }

    /**
     * Only the first item is used. The fixed-expense dialog is opened only for a single-item list.
     * Option 0 acts on the expense itself, 1 and 2 go to the balance repository, and other indices
     * do nothing.
     */
    private void handleFixedExpenseOption(List list, DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    balanceRepository.getValue().insertMovement((Expense) list.get(0));
                    expenseAdapter = null;
                    reloadTransactions();
                    return;
                }
                return;
            }
            balanceRepository.getValue().updateMovement((Expense) list.get(0));
            expenseAdapter = null;
            reloadTransactions();
            return;
        }
        Expense expense = (Expense) list.get(0);
        expense.setAtivo(1);
        expense.setSincronizado(0);
        // Ativo and sincronizado are set first, so both branches below receive the updated flags.
        if (expense.getId() > 0) {
            expenseRepository.getValue().remove(expense);
        } else {
            expenseRepository.getValue().delete3(expense);
        }
        expenseAdapter = null;
        reloadTransactions();
    }

    // Deletes this occurrence and the following ones; unless deletarProximas, starts from the first occurrence.
    private void deleteIncomeChain(Receita receita, boolean deletarProximas) {
        RecordThree registroReceita = cardRepository.getValue().getAt(receita.getId());
        if (registroReceita != null) {
            if (!deletarProximas) {
                while (registroReceita != null && registroReceita.getThirdValue() != 0) {
                    receita = incomeRepository.getValue().findById(registroReceita.getThirdValue());
                    registroReceita = cardRepository.getValue().getAt(registroReceita.getThirdValue());
                }
            }
            while (registroReceita != null && registroReceita.getFourthValue() != 0) {
                incomeRepository.getValue().delete(receita);
                receita = incomeRepository.getValue().findById(registroReceita.getFourthValue());
                registroReceita = cardRepository.getValue().getAt(registroReceita.getFourthValue());
            }
        } else {
            if (!deletarProximas) {
                while (receita != null && receita.getIdAnterior() != 0) {
                    receita = incomeRepository.getValue().findById(receita.getIdAnterior());
                }
            }
            while (receita != null && receita.getIdProxima() != 0) {
                incomeRepository.getValue().delete(receita);
                receita = incomeRepository.getValue().findById(receita.getIdProxima());
            }
        }
        incomeRepository.getValue().delete(receita);
    }

    /**
     * Index 0 acts on this occurrence only, 1 on it and the following ones, 2 on the whole chain
     * from the first. Other indices do nothing. The order must stay aligned with
     * R.array.opcoes_deletar_recorrente.
     */
    private void handleRecurringExpenseDelete(Expense expense, DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    deleteExpenseChain(expense, false);
                    reloadTransactions();
                    return;
                }
                return;
            }
            deleteExpenseChain(expense, true);
            reloadTransactions();
            return;
        }
        expenseRepository.getValue().insert8(expense);
        reloadTransactions();
    }

    private void showExpenseStatementByPeriod(Transaction2 extrato) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Incomes_Alert);
        // Inflated against the themed context, with a null parent and no attach, since the dialog
        // hosts the view.
        View dialogContent = LayoutInflater.from(themedContext).inflate(R.layout.detalhe_extrato, null, false);
        ListView listView = (ListView) dialogContent.findViewById(R.id.listaExtrato);
        // The query is bounded by the month and year currently listed, and the statement name
        // fills the last filter slot. The by-category variants put it in the slot before.
        List<Expense> statement = expenseRepository.getValue().findByFiltersPaged(month, year, FilterLabels.ALL_LABEL, FilterLabels.ALL_LABEL, extrato.getName(), 0, 0);
        // The adapter takes either an expense list or an income list, with the other slot null.
        listView.setAdapter(new TransactionListAdapter2(this, statement, null));
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(themedContext).setView(dialogContent).setTitle(extrato.getName());
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteExpenseSelection(List list, DialogInterface dialog, int which) {
        for (Expense expense : (List<Expense>) list) {
            // Integrated expenses are skipped entirely.
            if (!expense.isIntegrated()) {
                // A missing web id is filled from the repository before either call below, when
                // the expense has a local id.
                if (expense.getId() > 0 && expense.getIdWeb() == 0) {
                    expense.setIdWeb(expenseRepository.getValue().findWebId(expense.getId()));
                }
                // Only pago == 3 takes this path, and ativo is set before delete3.
                if (expense.getPago() == 3) {
                    expense.setAtivo(1);
                    expenseRepository.getValue().delete3(expense);
                } else {
                    expenseRepository.getValue().insert8(expense);
                }
            }
        }
        reloadTransactions();
    }

    private void showExpenseStatementByCategory(Transaction2 extrato) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Expenses_Alert);
        View dialogContent = LayoutInflater.from(themedContext).inflate(R.layout.detalhe_extrato, null, false);
        ListView listView = (ListView) dialogContent.findViewById(R.id.listaExtrato);
        List<Expense> statement = expenseRepository.getValue().findByFiltersPaged(month, year, FilterLabels.ALL_LABEL, extrato.getName(), FilterLabels.ALL_LABEL, 0, 0);
        listView.setAdapter(new TransactionListAdapter2(this, statement, null));
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(themedContext).setView(dialogContent).setTitle(extrato.getName());
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showIncomeStatementByPeriod(Transaction2 extrato) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Incomes_Alert);
        View dialogContent = LayoutInflater.from(themedContext).inflate(R.layout.detalhe_extrato, null, false);
        ListView listView = (ListView) dialogContent.findViewById(R.id.listaExtrato);
        List<Receita> statement = incomeRepository.getValue().findByFiltersPaged(month, year, FilterLabels.ALL_LABEL, FilterLabels.ALL_LABEL, extrato.getName(), 0, 0);
        listView.setAdapter(new TransactionListAdapter2(this, null, statement));
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(themedContext).setView(dialogContent).setTitle(extrato.getName());
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showIncomeStatementByCategory(Transaction2 extrato) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Lanvato_DayNight_Incomes_Alert);
        View dialogContent = LayoutInflater.from(themedContext).inflate(R.layout.detalhe_extrato, null, false);
        ListView listView = (ListView) dialogContent.findViewById(R.id.listaExtrato);
        List<Receita> statement = incomeRepository.getValue().findByFiltersPaged(month, year, FilterLabels.ALL_LABEL, extrato.getName(), FilterLabels.ALL_LABEL, 0, 0);
        listView.setAdapter(new TransactionListAdapter2(this, null, statement));
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(themedContext).setView(dialogContent).setTitle(extrato.getName());
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the two lists disjoint: a checked index moves into selected and out of excluded, and
     * an unchecked one does the reverse. add is unconditional and remove drops only one
     * occurrence.
     */
    private static void toggleSelection(List selected, List excluded, DialogInterface dialog, int which, boolean checked) {
        if (checked) {
            // Integer.valueOf makes add, contains and remove take the Object overloads. A bare int
            // would make remove drop the item at that position, not the item with that value.
            selected.add(Integer.valueOf(which));
        } else if (selected.contains(Integer.valueOf(which))) {
            selected.remove(Integer.valueOf(which));
        }
        if (!checked) {
            excluded.add(Integer.valueOf(which));
        } else if (excluded.contains(Integer.valueOf(which))) {
            excluded.remove(Integer.valueOf(which));
        }
    }

    private void showFirstExpenseCongrats() {
        final DialogBuilderFactory.DialogBuilder dialog = new DialogBuilderFactory.DialogBuilder(this);
        // The positive button passes the builder itself to hideBubble.
        dialog.setTitle(R.string.parabens_).setMessage(R.string.primeira_despesa_desc).setImage(R.drawable.primeira_despesa).setPositiveButton(R.string.vamos_la, (v) -> hideBubble(dialog, v));
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The indices refer to positions in categoryNames, and each name must resolve through
     * findByName. The expense list takes precedence. Summaries, read as Receita, are processed
     * only when it is empty. If both are empty, nothing happens and the list is not reloaded.
     */
    private void applyCategoryToTransactions(List indicesSelecionados, final List categoryNames, List indicesNaoSelecionados, List expenseList, List categorySummaries, DialogInterface dialog, int which) {
        List selectedCategories = new ArrayList();
        List unselectedCategories = new ArrayList();
        for (Integer index : (List<Integer>) indicesSelecionados) {
            selectedCategories.add(categoryRepository2.getValue().findByName((String) categoryNames.get(index.intValue())));
        }
        for (Integer index2 : (List<Integer>) indicesNaoSelecionados) {
            unselectedCategories.add(categoryRepository2.getValue().findByName((String) categoryNames.get(index2.intValue())));
        }
        if (!expenseList.isEmpty()) {
            Iterator it = expenseList.iterator();
            while (it.hasNext()) {
                SyncEntity expense = (Expense) it.next();
                for (Tag category : (List<Tag>) selectedCategories) {
                    // Links are keyed by category id, transaction id and a kind flag: 0 for
                    // expenses, 1 for incomes. The same flag must be passed to isScheduled,
                    // findByDate and setAno. The check stops a second link being added.
                    if (!categoryLimitRepository.getValue().isScheduled(category.getId(), expense.getId(), 0)) {
                        Reminder reminder = new Reminder();
                        reminder.setSincronizado(0);
                        reminder.setData(new Date());
                        reminder.setDia(category.getId());
                        reminder.setMes(expense.getId());
                        reminder.setAno(0);
                        categoryLimitRepository.getValue().addItem(reminder);
                    }
                }
                for (Tag category2 : (List<Tag>) unselectedCategories) {
                    Reminder reminder2 = categoryLimitRepository.getValue().findByDate(category2.getId(), expense.getId(), 0);
                    if (reminder2 != null) {
                        categoryLimitRepository.getValue().containsItem(reminder2);
                    }
                }
            }
            reloadTransactions();
        } else if (!categorySummaries.isEmpty()) {
            Iterator it2 = categorySummaries.iterator();
            while (it2.hasNext()) {
                SyncEntity categoryTotal = (Receita) it2.next();
                for (Tag category3 : (List<Tag>) selectedCategories) {
                    // Kind flag 1 marks an income link; it must match the lookups below.
                    if (!categoryLimitRepository.getValue().isScheduled(category3.getId(), categoryTotal.getId(), 1)) {
                        Reminder reminder3 = new Reminder();
                        reminder3.setSincronizado(0);
                        reminder3.setData(new Date());
                        reminder3.setDia(category3.getId());
                        reminder3.setMes(categoryTotal.getId());
                        reminder3.setAno(1);
                        categoryLimitRepository.getValue().addItem(reminder3);
                    }
                }
                for (Tag category4 : (List<Tag>) unselectedCategories) {
                    Reminder reminder4 = categoryLimitRepository.getValue().findByDate(category4.getId(), categoryTotal.getId(), 1);
                    if (reminder4 != null) {
                        categoryLimitRepository.getValue().containsItem(reminder4);
                    }
                }
            }
            reloadTransactions();
        }
    }

    private void openExpenseDetails(Expense expense) {
        // Grouped invoice rows open the card expense list only when the card list flag is on.
        // Otherwise they open the subscription screen.
        if (expense.isFaturaAgrupada()) {
            if (FeatureFlags.cardListEnabled) {
                Intent intent = new Intent(this, ListCardExpensesActivity.class);
                // Extra keys "idCartao", "mes" and "ano" must match what the receiving activity
                // reads.
                intent.putExtra("idCartao", expense.getIdCartaoFatura());
                intent.putExtra("mes", month);
                intent.putExtra("ano", year);
                startActivity(intent);
            } else {
                SubscriptionActivity.start(this, null, null);
            }
        } else if (expense.getIdDespesaCartao() > 0) {
            entity.Expense bill = briraVioRepository.getValue().getBill(expense.getIdDespesaCartao());
            // A missing or inactive bill falls back to the delete confirmation instead of the edit
            // form.
            if (bill != null && bill.isActive()) {
                Wallet creditCard = bill.getCartaoCredito();
                boolean canEdit = !creditCard.isIntegrated();
                // While editing an invoice, the edit is refused when the invoice is absent or
                // settled.
                if (editingInvoice) {
                    Invoice invoice = configuracao.getValue().findBill(creditCard.getId(), bill.getMes(), bill.getAno());
                    if (invoice == null || invoice.isSettled()) {
                        showToastText(this, getString(R.string.erro_altera_fatura_paga));
                        return;
                    }
                } else if (cardBillRepository.getValue().countMatches(creditCard.getId(), bill.getMes(), bill.getAno()) != 2 && canEdit) {
                    showToastText(this, getString(R.string.erro_altera_fatura_paga));
                    return;
                }
                Intent intent2 = new Intent(this, FormExpenseCardActivity.class);
                intent2.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", bill.getId());
                startActivity(intent2);
            } else {
                confirmDeleteExpense(expense);
            }
        } else {
            editExpense(expense);
        }
    }
}
