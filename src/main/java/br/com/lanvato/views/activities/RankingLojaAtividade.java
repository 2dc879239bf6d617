/*
 * Shows the store ranking. After binding the views and installing the toolbar with an up arrow, it
 * shows the progress bar and asks DataManager for the ranking. The reply goes to a
 * StoreRankingListener built around this activity.
 */
package br.com.lanvato.views.activities;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import app.core.data.network.DataManager;

public class RankingLojaAtividade extends BaseActivity {

    @InjectView(R.id.recycleView)
    RecyclerView recyclerView;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_loja;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before setSupportActionBar, which reads the injected toolbar.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ranking);

        progressBar.setVisibility(View.VISIBLE);
        DataManager.getInstance().requestRanking(new StoreRankingListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item counts as handled: home finishes the activity, and no item reaches the
        // superclass.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
        }
        return true;
    }
}
