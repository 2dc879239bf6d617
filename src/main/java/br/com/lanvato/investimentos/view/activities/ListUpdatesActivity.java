/*
 * Lists the updates of one investment, passed under the "investment" extra and sorted by
 * BaseEntity's natural order. Deletions come back from UpdatesAdapter through the listener
 * methods. Each one removes the item from its repository, from the local list and from the
 * investment, then logs an analytics event. finish always returns the investment, edited or not,
 * with result code 294 so the caller can pick up the changes.
 */
package br.com.lanvato.investimentos.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.UpdatesAdapter;

import app.export.InvestmentTransactionRepository;
import app.export.InvestmentYieldRepository;

import investment.BaseEntity;
import investment.Investment;
import investment.InvestmentDetails;
import investment.InvestmentTransaction;
import investment.InvestmentYield;

import app.util2.AnalyticsTracker;

public class ListUpdatesActivity extends BaseDetailActivity implements UpdatesAdapter.UpdateListener {

    /**
     * Sorted in place by setupList and handed to the adapter through InvestmentDetails; the delete
     * callbacks remove items from this same list.
     */
    private List<BaseEntity> updates;
    private Investment investment;
    private RecyclerView updatesList;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_update_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatesList = findViewById(R.id.recycleView);
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.atualizacoes);
        }
        Bundle extra = getIntent().getExtras();
        try {
            // Without the extra, investment stays null and the list is empty.
            if (extra != null) {
                investment = ((Investment) extra.get("investment"));
            }
            if (investment != null) {
                updates = investment.getListUpdates();
            } else {
                updates = new ArrayList<>();
            }
            setupList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupList() {
        // The elements must be mutually comparable as BaseEntity, and sorting happens before the
        // adapter receives the list.
        Collections.sort(updates);
        InvestmentDetails details = new InvestmentDetails();
        details.setInvestment(investment);
        details.setInvestmentUpdates(updates);
        UpdatesAdapter adapter = new UpdatesAdapter(this, details);
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        updatesList.addItemDecoration(dividerItemDecoration);
        updatesList.setLayoutManager(layoutManager);
        updatesList.setHasFixedSize(true);
        updatesList.setAdapter(adapter);
    }

    @Override
    public void onTransactionDelete(InvestmentTransaction investmentTransaction) {
        // Deleted from storage first, then from the in-memory list and the investment, so the
        // object returned in finish no longer holds it.
        new InvestmentTransactionRepository(this).remove(investmentTransaction);
        updates.remove(investmentTransaction);
        investment.removeInvestmentTransaction(investmentTransaction);
        AnalyticsTracker.getInstance(this).logEvent("DELETOU_INVESTIMENTO_TRANSACAO");
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Result code 294 is set on every exit, including the up arrow, which calls this method;
        // investment is null if none was passed.
        data.putExtra("investment", investment);
        setResult(294, data);
        super.finish();
    }

    @Override
    public void onYieldDelete(InvestmentYield d) {
        // Mirrors onTransactionDelete for yields, using the yield repository and logging a
        // different event.
        new InvestmentYieldRepository(this).remove(d);
        updates.remove(d);
        investment.removeInvestmentYield(d);
        AnalyticsTracker.getInstance(this).logEvent("DELETOU_INVESTIMENTO_ATUALIZACAO");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
