/*
 * Lists the user's goals by status, chosen from a toolbar spinner, with add buttons, a sort dialog
 * and a dashboard toggle. onCreate sets up the views, then calls refreshGoals(0). That
 * authenticates through AuthManager and, on success, loadGoals fetches goals for the status and
 * today's date. The goals list instance is shared with GoalsAdapter and is refilled and sorted in
 * place. Which of the two add buttons shows depends on the "navigation" extra.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import app.adapter.GoalsAdapter;
import br.com.lanvato.premium.PremiumActivity;
import app.promo.FeatureFlags;
import br.com.lanvato.utils.AppConfig;
import util.keys.ConnectionChecker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.app.data.model.entity.Goal;
import common.app.data.service.AuthManager;
import common.app.data.service.GoalService;
import common.app.data.service.StorageEvent;
import common.app.data.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListaObjetivosActivity extends BaseActivity {

  @InjectView(R.id.fab)
  FloatingActionButton fab;
  @InjectView(R.id.fab2)
  FloatingActionButton fab2;
  @InjectView(R.id.toolbar_spinner)
  Spinner toolbarSpinner;
  @InjectView(R.id.recycleView)
  RecyclerView recyclerView;
  @InjectView(R.id.listaVaziaLayout)
  LinearLayout listaVaziaLayout;
  @InjectView(R.id.progress)
  ProgressBar progressBar;
  @InjectView(R.id.listaVaziaInfo)
  TextView listaVaziaInfo;

  private GoalsAdapter adapter;
  /**
   * Set from the "navigation" extra. It decides whether fab or fab2 is visible.
   */
  boolean fromNavigation;
  private Dialog sortDialog;
  /**
   * Never reassigned, only cleared and refilled, so the adapter and the sort dialog always work on
   * this same list.
   */
  private List<Goal> goals = new ArrayList<>();

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_lista_objetivos;
  }

  @Override
  public int getNavigationItemId() {
    return R.id.navigation_goals;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.inject(this);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("");
    }

    Bundle extras = getIntent().getExtras();

    // With no extras or a false flag, the bottom navigation is hidden and fab is used.
    if (extras != null && extras.getBoolean("navigation", false)) {
      navigationView.setVisibility(View.VISIBLE);
      fromNavigation = true;
    } else {
      navigationView.setVisibility(View.GONE);
      fromNavigation = false;
    }

    // Must run after fromNavigation is set.
    updateFabVisibility();

    final ConnectionChecker connectivityChecker = new ConnectionChecker(this);
    if (connectivityChecker.isOffline()) {
      Toast.makeText(this, R.string.sem_internet, Toast.LENGTH_LONG).show();
    }

    fab.setOnClickListener(view -> {
      if (connectivityChecker.isOffline()) {
        Toast.makeText(ListaObjetivosActivity.this, R.string.sem_internet, Toast.LENGTH_SHORT).show();
        return;
      }
      // Premium users go straight to goal creation. Otherwise goals are counted asynchronously: a
      // count of 0 opens step 1, and a count of 1 or more opens the premium screen.
      if (FeatureFlags.isPremium()) {
        startActivity(new Intent(ListaObjetivosActivity.this, ObjetivoPasso1Activity.class));
      } else {
        GoalService.getInstance(ListaObjetivosActivity.this).countGoals(aLong -> {
          if (aLong >= 1) {
            startActivity(new Intent(ListaObjetivosActivity.this, PremiumActivity.class));
          } else {
            startActivity(new Intent(ListaObjetivosActivity.this, ObjetivoPasso1Activity.class));
          }
        });
      }
    });
    // fab2 delegates to fab, so both apply the same offline and premium checks.
    fab2.setOnClickListener(view -> fab.performClick());

    // Entries at positions 0, 1 and 2. loadGoals later selects the position equal to a goal's
    // status.
    StatusSpinnerAdapter statusSpinnerAdapter = new StatusSpinnerAdapter(this);
    statusSpinnerAdapter.addItem(getString(R.string.ativo));
    statusSpinnerAdapter.addItem(getString(R.string.parado));
    statusSpinnerAdapter.addItem(getString(R.string.alcancado));
    toolbarSpinner.setAdapter(statusSpinnerAdapter);
    toolbarSpinner.setOnItemSelectedListener(new GoalFilterSelectedListener(this));
    adapter = new GoalsAdapter(this, goals);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    linearLayoutManager.scrollToPosition(0);

    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(aItem -> {
      Intent intent = new Intent(ListaObjetivosActivity.this, DetalhesObjetivoAtividade.class);
      intent.putExtra("goalId", aItem.getId());
      startActivity(intent);
    });
    // The first load uses status 0.
    refreshGoals(0);
  }

  /**
   * Called while loading. Only a successful refresh with spinner position 0 restores the buttons.
   */
  public void hideFabs() {
    fab.setVisibility(View.GONE);
    fab2.setVisibility(View.GONE);
  }

  public void updateFabVisibility() {
    if (fromNavigation) {
      fab.setVisibility(View.GONE);
      fab2.setVisibility(View.VISIBLE);
    } else {
      fab.setVisibility(View.VISIBLE);
      fab2.setVisibility(View.GONE);
    }
  }

  /**
   * The preselected choice is the static Goal.SORT, so the last choice persists across screens.
   * SORT is updated before the list is sorted and handed to the adapter.
   */
  private void showSortDialog() {
    sortDialog = new AlertDialog.Builder(this)
      .setTitle(R.string.ordenar)
      .setSingleChoiceItems(R.array.ordenar_objetivo, Goal.SORT, (dialog, which) -> {
        Goal.SORT = which;
        Collections.sort(goals);
        adapter.setItems(goals);
        sortDialog.dismiss();
      })
      .create();

    // Any exception from show is printed and not propagated.
    try {
      sortDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_objetivo_lista, menu);
    menu.findItem(R.id.menu_incluir_dashboard).setChecked(dashboardPreferences.getBoolean("card_objetivos", false));
    return true;
  }

  /**
   * Every branch falls through, so the result always comes from the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        break;
      case R.id.menu_incluir_dashboard:
        item.setChecked(!item.isChecked());
        saveCardObjetivos(item.isChecked());
        break;
      case R.id.ordenar:
        showSortDialog();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void saveCardObjetivos(boolean isChecked) {
    // The flag is set before the preference is written asynchronously.
    AppConfig.dashboardChanged = true;
    dashboardPreferences.edit().putBoolean("card_objetivos", isChecked).apply();
  }

  /**
   * The callback always clears goals first, so a null result shows the empty state. The extra info
   * text is shown only for status 0. When goals exist, the spinner moves to the first goal's
   * status.
   */
  private void loadGoals(final int status) {
    String date = DateUtils.currentDate();
    GoalService.getInstance(this).fetchGoals(status, date, goalList -> {
      goals.clear();
      if (goalList != null) {
        try {
          goals.addAll(goalList);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      progressBar.setVisibility(View.GONE);

      if (status == 0) {
        listaVaziaInfo.setVisibility(View.VISIBLE);
      } else {
        listaVaziaInfo.setVisibility(View.GONE);
      }

      if (goals.isEmpty()) {
        listaVaziaLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        listaVaziaLayout.setVisibility(View.GONE);
        toolbarSpinner.setSelection(goals.get(0).getStatus());
      }

      adapter.setItems(goals);
      adapter.notifyDataSetChanged();
    });
  }

  /**
   * Shows progress and hides the buttons before authenticating. On failure a toast is shown and no
   * goals are loaded. The callback returns Unit because AuthManager expects a Kotlin function.
   */
  final void refreshGoals(final int status) {
    progressBar.setVisibility(View.VISIBLE);
    hideFabs();
    AuthManager.instance.authenticate(AppConfig.userId, AppConfig.userToken, storageEvent -> {
      if (storageEvent instanceof StorageEvent.Success) {
        if (toolbarSpinner.getSelectedItemPosition() == 0) {
          updateFabVisibility();
        }
        loadGoals(status);
      } else {
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
      }
      return kotlin.Unit.INSTANCE;
    });
  }

  /**
   * Supplies the spinner's status labels. Tags record which layout a view came from, so a recycled
   * view is reused only by the method that created it, and anything else is inflated again. The
   * item id is the position.
   */
  class StatusSpinnerAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<>();
    private Activity activity;

    StatusSpinnerAdapter(Activity activity) {
      this.activity = activity;
    }

    void addItem(String item) {
      items.add(item);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null || !v.getTag().toString().equals("NON_DROPDOWN")) {
        LayoutInflater inf = activity.getLayoutInflater();
        v = inf.inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
        v.setTag("NON_DROPDOWN");
      }
      TextView textView = v.findViewById(android.R.id.text1);
      textView.setText(items.get(position));
      return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null || !v.getTag().toString().equals("DROPDOWN")) {
        LayoutInflater inf = activity.getLayoutInflater();
        v = inf.inflate(R.layout.filtrar_toolbar_spinner_item, parent, false);
        v.setTag("DROPDOWN");
      }
      TextView textView = v.findViewById(android.R.id.text1);
      textView.setText(items.get(position));
      return v;
    }

  }

}
