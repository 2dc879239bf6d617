/*
 * Lists every banned location from BannedLocationRepository in a RecyclerView, showing an
 * empty-state layout instead when there are none. onCreate injects the views, sets up the toolbar
 * and loads the list once, then logs an analytics event. The same list object is given to both the
 * adapter and the click listener.
 */
package br.com.lanvato.views.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.LocalesAdapter;
import app.util2.AnalyticsTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;

import common.app.data.dao.BannedLocationRepository;

import java.util.List;

public class ListaLocaisBanidosActivity extends BaseActivity {

  @InjectView(R.id.appBar)
  AppBarLayout appBarLayout;
  @InjectView(R.id.recycleView)
  RecyclerView recyclerView;
  @InjectView(R.id.semDados)
  LinearLayout semDados;

  private LocalesAdapter adapter;
  /**
   * Assigned in onCreate before setupList reads from it.
   */
  BannedLocationRepository repository;

  @Override protected int getLayoutResId() {
    return R.layout.activity_local_banido_lista;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must precede setupList, which uses recyclerView and semDados.
    ButterKnife.inject(this);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.locais_banidos);

    repository = BannedLocationRepository.getInstance(this);

    setupList();
    AnalyticsTracker.getInstance(this).logEvent("LISTAR_LOCAIS_BANIDOS");
  }


  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Only home finishes the screen, but true is returned for every item.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
    }
    return true;
  }

  private void setupList() {
    // Loaded once per onCreate. Later repository changes appear only when the activity is created
    // again.
    List locaisBanidos = repository.findAll();
    adapter = new LocalesAdapter(locaisBanidos);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.scrollToPosition(0);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    // Exactly one of the list and the empty-state layout is visible.
    if (locaisBanidos.isEmpty()) {
      recyclerView.setVisibility(View.GONE);
      semDados.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      semDados.setVisibility(View.GONE);
    }

    adapter.setOnItemClickListener(new LocalClickListener(this, locaisBanidos));
  }

}
