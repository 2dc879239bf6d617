/*
 * Shows importable expense rows in a RecyclerView and imports the rows the user selects through
 * ImportTask. It works only inside a ListaImportarAtividade, captured in onAttach, and builds its
 * ImportAdapter from that host's expenseItems, accounts and expenseCategories. Row check changes
 * and the select-all menu item keep the host's import button and the select-all icon in step with
 * the selection. importItems sends the selected expenses to ImportTask, together with the accounts
 * and categories they name that still have id 0. The task then calls back through onItemsImported
 * and onImportFinished, each of which posts a delayed runnable.
 */
package br.com.lanvato.views.fragments;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ImportAdapter;
import br.com.lanvato.adapters.ImportRowAdapter;
import br.com.lanvato.views.activities.ListaImportarAtividade;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.core.data.model.AccountBase;
import app.core.data.model.ExpenseItem;
import app.core.data.model.ImportItem;
import app.core.data.model.ImportedExpense;
import app.core.data.model.TipoDespesaItem;
import app.core.data.tasks.ImportTask;

public class ImportarDespesasFragment extends Fragment implements ImportAdapter.Listener, ImportRowAdapter.Listener, ImportTask.Callback {

    /**
     * Filled by ButterKnife in onCreateView and set back to null in onDestroyView.
     */
    @InjectView(R.id.listView) RecyclerView listView;

    /**
     * Stays null unless the host is a ListaImportarAtividade, and in that case most callbacks
     * return early.
     */
    ListaImportarAtividade activity;
    private ImportAdapter adapter;
    /**
     * Set in onCreateOptionsMenu. It is null until the menu exists, which is why the handlers
     * check it.
     */
    private MenuItem selectAllItem;

    public ImportarDespesasFragment() {}

    public static ImportarDespesasFragment newInstance() { return new ImportarDespesasFragment(); }

    /**
     * Returns silently if either the host or the list view is missing. reloadList calls it again
     * to rebuild a new adapter from the host's current lists.
     */
    private void setupAdapter() {
        if(activity == null || listView == null)
            return;

        adapter = new ImportAdapter(activity, activity.expenseItems,
                activity.accounts,
                activity.expenseCategories, this);
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onInfoClick(@NotNull View v, int position) {
        if(activity == null)
            return;
        if(v.getId() == R.id.btnInfoCapital)
            activity.showInfoDialog(getString(R.string.text_account_not_registered), getString(R.string.text_account_will_be_created));
        if(v.getId() == R.id.btnInfoCategory)
            activity.showInfoDialog(getString(R.string.text_category_not_registered), getString(R.string.text_category_will_be_created));
    }

    @Override
    public void onItemChecked(CompoundButton buttonView, int position) {
        if(activity == null || activity.isFinishing())
            return;

        if (adapter.hasSelectedItems())
            activity.showImportButton();
        else
            activity.hideImportButton();

        if (selectAllItem == null)
            return;

        if (adapter.hasUnselectedItems())
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
        else
            selectAllItem.setIcon(R.drawable.checkbox_marked_outline_white);

    }

    @Override
    public void importItems() {
        if (activity == null)
            return;
        activity.showProgress(getString(R.string.text_expense_importing));
        // Rows whose expense, or whose inner despesa, is null are skipped.
        List<ImportItem> itens = adapter.getSelectedItems();
        List<ExpenseItem> expenseList = new ArrayList<>();
        for (ImportItem item : itens) {
            ImportedExpense expense = item.getExpense();
            if (expense != null && expense.getDespesa() != null) {
                expenseList.add(expense.getDespesa());
            }
        }

        // Accounts not yet saved (id 0) that the imported expenses refer to.
        List<AccountBase> accountList = new ArrayList<>();
        for (AccountBase accountItem: activity.accounts) {

            if (accountItem.getId() != 0)
                continue;

            for (ExpenseItem expenseItem: expenseList) {
                // Matching uses exact, case-sensitive name equality, and the break stops after the
                // first match. For example, with accounts A (id 5), B (id 0) and C (id 0) and
                // expenses naming B twice and A once, only B is sent: A is already saved and no
                // expense names C.
                if (expenseItem.getNomeConta().equals(accountItem.getNome())) {
                    accountList.add(accountItem);
                    break;
                }
            }
        }


        // Categories not yet saved (id 0) that the imported expenses refer to.
        List<TipoDespesaItem> tipoDespesaItems = new ArrayList<>();
        for (TipoDespesaItem tipoDespesa: activity.expenseCategories) {

            if (tipoDespesa.getId() != 0)
                continue;

            // The break adds each unsaved category at most once.
            for (ExpenseItem expenseItem: expenseList) {

                TipoDespesaItem tipoDespesaItem = expenseItem.getTipoDespesa();

                // Categories are compared by their getTipoDespesa text. Expenses without a
                // category are skipped.
                if (tipoDespesaItem != null && tipoDespesaItem.getTipoDespesa().equals(tipoDespesa.getTipoDespesa())) {
                    tipoDespesaItems.add(tipoDespesa);
                    break;
                }

            }

        }

        ImportTask.ImportData importedData = new ImportTask.ImportData();

        importedData.setAccounts(accountList);
        importedData.setExpenses(expenseList);
        importedData.setExpenseCategories(tipoDespesaItems);

        // The three lists travel as one ImportData parameter. THREAD_POOL_EXECUTOR lets this task
        // run alongside other AsyncTasks instead of waiting on the default serial executor.
        new ImportTask(activity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, importedData);
    }

    @Override
    public void reloadList() {
        setupAdapter();
    }

    @Override
    public void onImportFinished() {
        if(activity == null)
            return;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The runnable runs about one second later.
        new Handler().postDelayed(new DespesasImportFinishedRunnable(this), 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ListaImportarAtividade)
            this.activity = (ListaImportarAtividade) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would never be called, and
        // selectAllItem would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_select, menu);

        selectAllItem = menu.findItem(R.id.menu_select_all);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_importar, container, false);
        // Assigns listView so that setupAdapter, called from onViewCreated, can find it.
        ButterKnife.inject(this, v);

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView so a later setupAdapter call, after the view is gone, returns early
        // instead of touching the destroyed view.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(activity == null)
            return super.onOptionsItemSelected(item);

        if(item.getItemId() == R.id.menu_select_all) {

            // This toggles the selection. With 3 rows of which 2 are selected, all 3 become
            // selected, the import button shows and the icon turns checked. With all 3 selected,
            // every row is cleared and the button is hidden.
            if (adapter.hasUnselectedItems()) {

                adapter.selectAll();
                activity.showImportButton();

                item.setIcon(R.drawable.checkbox_marked_outline_white);

            } else {

                adapter.unselectAll();
                activity.hideImportButton();

                item.setIcon(R.drawable.ic_checkbox_blank_outline);

            }

            // Redraws every row so the checkboxes match the new selection.
            adapter.notifyDataSetChanged();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (selectAllItem == null)
            return;
        // An empty list shows the blank icon even though it has no unselected rows.
        if (adapter.getItemCount() == 0 || adapter.hasUnselectedItems())
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
        else
            selectAllItem.setIcon(R.drawable.checkbox_marked_outline_white);

        super.onPrepareOptionsMenu(menu);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupAdapter();
    }

    @Override
    public boolean canImport() {
        // Returns false until onViewCreated or reloadList has built the adapter.
        if(adapter == null)
            return false;
        return adapter.canImport();
    }

    @Override
    public void onItemsImported() {
        if(activity == null)
            return;
        // The runnable is posted before the adapter check, so it runs even when the adapter is
        // missing. The imported rows are then removed, and the icon goes back to blank.
        new Handler().postDelayed(new DespesasItemsImportedRunnable(this), 1000);
        if(adapter == null)
            return;
        adapter.removeSelectedItems();
        if (!adapter.hasSelectedItems())
            activity.hideImportButton();
        if (selectAllItem != null)
            selectAllItem.setIcon(R.drawable.ic_checkbox_blank_outline);
    }

    @Override
    public boolean hasSelectedItems() {
        if(adapter == null)
            return false;
        return adapter.hasSelectedItems();
    }
}
