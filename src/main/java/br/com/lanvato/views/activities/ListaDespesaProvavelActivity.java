/*
 * Shows the expenses that the repository reports as probable in a vertical list, and switches to
 * the semDados placeholder when there are none. onCreate binds the views, sets up the toolbar with
 * an up arrow, logs an analytics event, obtains the singletons and then builds the list. The list
 * and its empty state are computed once, at creation.
 */
package br.com.lanvato.views.activities;

import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ExpenseListAdapter;
import app.util2.AnalyticsTracker;
import app.core.data.dao.ExpenseRepository;
import app.core.data.dao.SessionManager;
import app.core.data.model.Expense;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class ListaDespesaProvavelActivity extends BaseActivity {

    @InjectView(R.id.recycleView)
    RecyclerView recyclerView;

    @InjectView(R.id.appBar)
    AppBarLayout appBarLayout;

    @InjectView(R.id.semDados)
    LinearLayout semDados;

    List<Expense> despesas;
    ExpenseRepository despesaRepository;
    SessionManager sessionManager;

    /**
     * Expects despesas to be non-null, so it can only run after setupList has loaded the list.
     * Afterwards exactly one of the list and the placeholder is visible; for example, an empty
     * result hides the list and shows semDados.
     */
    final void updateEmptyState(){
        if (despesas.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            semDados.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            semDados.setVisibility(View.GONE);
        }
    }

    private void setupList(){
        despesas = despesaRepository.getProbableExpenses();
        ExpenseListAdapter expenseAdapter = new ExpenseListAdapter(this,despesas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(expenseAdapter);

        updateEmptyState();

        expenseAdapter.setListener(new ExpenseClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_despesa_provavel_lista;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.despesa_provavel);
        }
        AnalyticsTracker.getInstance(this).track("LISTAR_DESPESAS_PPOVAVEIS");

        sessionManager = SessionManager.getInstance(this);
        // The repository has to be obtained before setupList, because setupList reads from it on
        // its first line.
        despesaRepository = ExpenseRepository.getInstance(this);

        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every item is reported as handled by the return below, so only home does anything and no
        // item ever reaches the superclass.
        if (itemId == android.R.id.home) {
            this.finish();
        }
        return true;
    }
}
