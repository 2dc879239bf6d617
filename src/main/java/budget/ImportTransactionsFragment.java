/*
 * Lists transactions parsed for import in a RecyclerView, lets the user check the ones to keep,
 * and imports the checked ones in the background. The host ImportTransactionsActivity supplies the
 * shared lists (expenseItems, capitals, expenseTypes) that feed the adapter. The fragment reacts
 * to check changes by toggling the activity's floating button and the select-all menu icon. When
 * its tab page is selected, onPageSelected gathers the checked expenses plus the accounts and
 * categories with id 0 that they reference, and hands them to an ImportTask, which reports back
 * through onImportSuccess or onImportFailure. The activity reference is captured in onAttach, and
 * most callbacks return early when none was captured.
 */
package budget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.models.CheckableExpense;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.TransactionImport;
import br.com.lanvato.views.activities.ImportTransactionsActivity;

import app.adapter.ExpenseIncomeTabsAdapter;
import app.adapter.ImportTransactionAdapter;
import app.model.Account;
import app.model.Category;
import app.receipt.ImportTask;

import java.util.ArrayList;
import java.util.List;

public class ImportTransactionsFragment extends Fragment implements ImportTransactionAdapter.OnCheckChangeListener, ExpenseIncomeTabsAdapter.TabPageCallbacks, ImportTask.ImportCallback {

    /**
     * Created in setupRecyclerView and replaced on every onPageRefresh; it stays null if no
     * activity was attached.
     */
    private ImportTransactionAdapter adapter;

    /**
     * Set only in onAttach, and only when the host context is an ImportTransactionsActivity.
     */
    private ImportTransactionsActivity activity;

    private RecyclerView recyclerView;

    /**
     * Null until onCreateOptionsMenu runs; the icon updates check it before use.
     */
    private MenuItem selectAllItem;

    public ImportTransactionsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select, menu);
        selectAllItem = menu.findItem(R.id.menu_select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        View mainView = inflater.inflate(R.layout.fragment_importar, container, false);
        recyclerView = mainView.findViewById(R.id.listView);
        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (activity == null) return super.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == R.id.menu_select_all) {
            // The toggle flips on whether anything is checked. With 2 of 5 rows checked,
            // noneChecked is false, so every row is deselected; with 0 checked, all 5 are
            // selected.
            if (adapter.noneChecked()) {
                adapter.selectAll();
                activity.hideFab();
                item.setIcon(R.drawable.checkbox_marked_outline_white);
            } else {
                adapter.deselectAll();
                activity.showFab();
                item.setIcon(R.drawable.ic_checkbox_blank_outline);
            }

            // A full refresh redraws every checkbox, because selectAll and deselectAll change all
            // rows at once.
            adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (selectAllItem == null) return;

        // The checked icon shows only for a non-empty list with at least one checked row, so an
        // empty list keeps the blank icon.
        if (adapter.getItemCount() != 0 && !adapter.noneChecked()) {
            selectAllItem.setIcon(R.drawable.checkbox_marked_outline_white);
        } else {
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here rather than in onCreateView so that recyclerView is already
        // bound.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        if (activity == null) return;

        // The adapter reads the activity's own lists and reports check changes and clicks back to
        // this fragment.
        adapter = new ImportTransactionAdapter(activity, activity.expenseItems, activity.capitals, activity.expenseTypes, this);

        recyclerView.setAdapter(adapter);

        // Fixed size tells the RecyclerView that adapter changes do not resize the view itself, so
        // it can skip some layout passes.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public boolean isReady() {
        // Before the adapter exists nothing can be checked, so the page is not ready.
        if (adapter == null) return false;

        return adapter.hasCheckedItems();
    }

    @Override
    public boolean hasPendingWork() {
        // Reports pending work only when a checked row carries an alert, as decided by the
        // adapter's hasCheckedAlert.
        if (adapter == null) return false;

        return adapter.hasCheckedAlert();
    }

    @Override
    public void onImportSuccess() {
        if (activity == null) return;

        // The success toast and the dismissal of the progress dialog are delayed by 1000 ms, and
        // are scheduled even when the adapter is null.
        new Handler().postDelayed(() -> showImportSuccess(), 1000);

        if (adapter == null) return;

        // Reorders the rows by their checked state, then resets the FAB and the select-all icon to
        // match.
        adapter.sortByChecked();

        if (!adapter.hasCheckedItems()) {
            activity.hideFab();
        }

        if (selectAllItem != null)
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
    }

    @Override
    public void onImportFailure() {
        if (activity == null) return;

        // Mirrors onImportSuccess: after 1000 ms the error toast is shown and the dialog closed.
        new Handler().postDelayed(() -> showSaveError(), 1000);
    }

    public static ImportTransactionsFragment newInstance() {
        return new ImportTransactionsFragment();
    }

    @Override
    public void onCheckChanged(CompoundButton check, int flags) {
        // Ignores changes while the activity is finishing, so the FAB and menu are not touched
        // during teardown.
        if (activity == null || activity.isFinishing()) return;

        // The FAB is visible exactly when at least one row is checked.
        if (adapter.hasCheckedItems()) {
            activity.showFab();
        } else {
            activity.hideFab();
        }

        if (selectAllItem == null)
            return;

        if (adapter.noneChecked()) {
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
        } else {
            selectAllItem.setIcon(R.drawable.checkbox_marked_outline_white);
        }
    }

    @Override
    public void onItemClicked(@NonNull View itemView, int position) {
        if (activity == null) return;

        // Both info buttons only explain that a missing account or category will be created during
        // import; the checks are independent ifs.
        if (itemView.getId() == R.id.btnInfoCapital) {
            activity.showMessage(getString(R.string.text_account_not_registered), getString (R.string.text_account_will_be_created));
        }

        if (itemView.getId() == R.id.btnInfoCategory) {
            activity.showMessage(getString(R.string.text_category_not_registered), getString(R.string.text_category_will_be_created));
        }
    }

    @Override
    public void onPageRefresh() {
        // Builds a new adapter over the activity's current lists, so rows added to those lists
        // since the last build appear.
        setupRecyclerView();
    }

    @Override
    public void onPageSelected() {
        if (activity == null) return;

        // The "importing" dialog is opened through showErrorDialog and is later closed by
        // showImportSuccess or showSaveError.
        activity.showErrorDialog(R.string.text_expense_importing);

        List<TransactionImport> transactionList = adapter.getCheckedItems();

        List<Expense> expenses = new ArrayList<>();

        for (TransactionImport importItem : transactionList) {
            CheckableExpense ce = importItem.getExpense();

            // Checked rows without an expense, or whose expense has no Despesa, are skipped rather
            // than failing the import.
            if (ce == null || ce.getDespesa() == null) continue;
            
            expenses.add(ce.getDespesa());
        }

        List<Account> capitals = new ArrayList<>();

        // Only accounts with id 0, which ImportTask is then asked to create, are sent, and only if
        // some checked expense names them. Example: accounts A(id 0), B(id 4), C(id 0) with
        // expenses naming A and B give a list of just A; the break keeps A from being added twice.
        for (Account c : this.activity.capitals) {
            if (c.getId() != 0)
                continue;

            for (Expense e : expenses) {
                if (e.getNomeConta().equals(c.getNome())) {
                    capitals.add(c);
                    break;
                }
            }
        }

        List<Category> typeList = new ArrayList<>();

        // The break adds each unsaved category at most once.
        for (Category c : activity.expenseTypes) {
            if (c.getId() != 0)
                continue;

            for (Expense e : expenses) {
                Category cat = e.getTipoDespesa();
                // Expenses with no category are skipped here, since a null category cannot match
                // by name.
                if (cat != null && cat.getNome().equals(c.getNome())) {
                    typeList.add(c);
                    break;
                }
            }
        }

        ImportTask.ImportParams params = new ImportTask.ImportParams();
        params.setCapitals(capitals);
        params.setExpenses(expenses);
        params.setExpenseTypes(typeList);

        // Running on THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
        // instead of queuing on the serial default executor; results come back through the
        // ImportCallback methods of this fragment.
        new ImportTask(this.activity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void showImportSuccess() {
        if (this.activity != null) {
            this.activity.dismissDialog();
            // Reached only through the 1000 ms delay in onImportSuccess.
            this.activity.showToastText(activity, this.activity.getString(R.string.operacao_sucesso));
        }
    }

    private void showSaveError() {
        if (this.activity != null) {
            this.activity.showToastResId(activity, R.string.text_expense_could_not_save);
            this.activity.dismissDialog();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // If the host is another kind of context, activity stays null and most callbacks become
        // no-ops.
        if (context instanceof ImportTransactionsActivity) {
            activity = (ImportTransactionsActivity)context;
        }
    }
}
