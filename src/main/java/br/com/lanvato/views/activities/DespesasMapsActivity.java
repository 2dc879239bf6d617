/*
 * Lists one month's expenses grouped by the place they were recorded at, with month navigation, a
 * right-hand filter drawer and a map shortcut. The starting month and year come from the mes and
 * ano extras; previousMonth and nextMonth step them, animate the title and call refreshLocations.
 * Each refresh queries expenses with the current status and capital filters and looks up a
 * location for each expense. It then groups expenses that share a location and installs a fresh
 * adapter, showing the empty panel when there are no groups. Tapping a group opens a dialog
 * listing its expenses, from which an expense can be opened or GoogleMapsActivity started with the
 * month, year and filters.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DetailListAdapter;
import br.com.lanvato.adapters.LocationGroupAdapter;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.android.material.appbar.AppBarLayout;

import d.a.b.e.BannedLocationRepository;
import d.a.b.e.ExpenseService;
import d.a.b.e.FinishClickListener;
import d.a.b.e.a.AccountRepository;
import d.a.b.e.a.ExpenseServiceFactory;
import d.a.b.m.ExpenseItem;
import d.a.b.m.Location;
import d.a.b.m.LocationGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DespesasMapsActivity extends BaseActivity {
    @InjectView(R.id.appBar)

    AppBarLayout appBarLayout;
    @InjectView(R.id.mesNome)
    TextView mesNome;
    @InjectView(R.id.imageView1)

    ImageView mesAnterior;
    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;
    @InjectView(R.id.recycleView)
    RecyclerView recyclerView;
    @InjectView(R.id.layoutMes)
    LinearLayout layoutMes;
    @InjectView(R.id.semDados)
    LinearLayout semDados;
    @Optional
    @InjectView(R.id.drawer)
    DrawerLayout drawer;
    @InjectView(R.id.layoutRightDrawer)
    LinearLayout layoutRightDrawer;
    @InjectView(R.id.iconCancel)
    ImageView iconCancel;
    @InjectView(R.id.textFilter)
    TextView textFilter;
    @InjectView(R.id.layoutFiltro)
    RelativeLayout layoutFiltro;
    @InjectView(R.id.radioGroupSituacao)
    RadioGroup radioGroupSituacao;
    @InjectView(R.id.radioGroupContas)
    RadioGroup radioGroupContas;
    /**
     * Zero-based month from 0 to 11, as the wrap in previousMonth and nextMonth shows; year below
     * is the full year.
     */
    public int month;
    public int year;
    String statusFilter;
    String capitalFilter;
    FinishClickListener accountRepository;
    boolean drawerOpen;
    private BannedLocationRepository locationRepository;
    private ExpenseService expenseRepository;
    private List<LocationGroup> locationGroups;
    private List<ExpenseItem> expenses;
    private LocationGroupAdapter locationAdapter;
    private boolean animateMonth;
    private String coordinates = null;
    private boolean firstDisplay;
    /**
     * Set by the month step methods to choose the push-left or push-right title animation.
     */
    private boolean movingForward;

    /**
     * The year follows the month name only when it differs from the current calendar year, as
     * name, two spaces, year. The first display fades in; later ones slide in the direction given
     * by movingForward.
     */
    private void updateMonthTitle() {
        String nameOfMonth = DateUtils.a(month, this);
        if (year == Calendar.getInstance().get(Calendar.YEAR))
            mesNome.setText(nameOfMonth);
        else
            mesNome.setText(String.format(Locale.getDefault(), "%s  %d", nameOfMonth, year));
        Animation animation;
        if (firstDisplay) {
            animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mesNome.startAnimation(animation);
            firstDisplay = false;
        } else {
            animation = AnimationUtils.loadAnimation(this, (movingForward) ? R.anim.push_left_in_fast : R.anim.push_right_in_fast);
            mesNome.startAnimation(animation);
        }

    }

    /**
     * Overwrites month and year only with extras greater than zero, so a mes extra of 0 keeps the
     * value onCreate already read. Shows the month name without the year and without
     * updateMonthTitle's animations, then reveals layoutMes, fading it in while animateMonth is
     * true.
     */
    private void readMonthFromExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getInt("mes") > 0)
                month = extras.getInt("mes");
            if (extras.getInt("ano") > 0)
                year = extras.getInt("ano");
        }
        String nameOfMonth = DateUtils.a(month, this);
        mesNome.setText(nameOfMonth);
        layoutMes.setVisibility(View.VISIBLE);
        if (animateMonth) {
            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            layoutMes.startAnimation(fadeIn);
        }
    }

    /**
     * Month 0 steps to month 11 of the previous year, and any other month just decrements. The
     * list is rebuilt for the new month immediately.
     */
    final void previousMonth() {
        if (month > 0)
            month -= 1;
        else {
            month = 11;
            year--;
        }
        movingForward = false;
        updateMonthTitle();
        refreshLocations();
    }

    /**
     * Month 11 steps to month 0 of the next year, and any other month just increments.
     */
    final void nextMonth() {
        if (month < 11)
            month++;
        else {
            month = 0;
            year++;
        }
        movingForward = true;
        updateMonthTitle();
        refreshLocations();
    }

    /**
     * Passes the current month, year and both filters, null included, so the map receives the same
     * selection as the list.
     */
    final void openGoogleMaps() {
        Intent intent = new Intent(DespesasMapsActivity.this, GoogleMapsActivity.class);
        intent.putExtra("mes", month);
        intent.putExtra("ano", year);
        intent.putExtra("capital", capitalFilter);
        intent.putExtra("situacao", statusFilter);
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLocationsAsync() {
        // doInBackground does nothing, so the only effect is one more refreshLocations call on the
        // main thread when the task completes, after onCreate's own call.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                refreshLocations();
            }
        }.execute(new Void[0]);
    }

    private void refreshLocations() {
        expenses = expenseRepository.b(month, year, statusFilter, capitalFilter, context.getString(R.string.todos));
        coordinates = null;
        locationGroups = new ArrayList<>();
        for (ExpenseItem expense : expenses) {
            Location location = locationRepository.q(expense.getId());
            // Expenses with no location, a null Foursquare id or the literal text "null" as that
            // id are left out of both the groups and the coordinates.
            if (location != null && location.getIdFoursquare() != null && !location.getIdFoursquare().equals("null")) {
                //verifica se existe alguma localização igual
                if (!locationGroups.isEmpty() && LocationGroup.contains(location, locationGroups)) {
                    // When LocationGroup.contains finds the place already grouped, getByLocal's
                    // result is written back at the index that indexOf returns for it.
                    LocationGroup locationGroup = LocationGroup.getByLocal(location, expense, locationGroups);
                    locationGroups.set(locationGroups.indexOf(locationGroup), locationGroup);
                } else {
                    // A new place starts a group whose list is a fixed single-element list holding
                    // this expense.
                    LocationGroup locationGroup = new LocationGroup();
                    locationGroup.setLocal(location);
                    List<ExpenseItem> list = Collections.singletonList(expense);
                    locationGroup.setList(list);
                    locationGroups.add(locationGroup);
                }

                // Builds "lat,lng" pairs joined by "|", one pair per kept expense, so three
                // expenses at two places give three pairs with one repeated.
                if (coordinates == null)
                    coordinates = new StringBuilder()
                            .append(location.getLatitude())
                            .append((","))
                            .append(location.getLongitude())
                            .toString();
                else
                    coordinates = new StringBuilder()
                            .append(coordinates)
                            .append("|")
                            .append(location.getLatitude())
                            .append(",")
                            .append(location.getLongitude())
                            .toString();
            }
        }

        // A fresh adapter and layout manager are installed on every refresh. The click callback
        // casts its first argument to LocationGroup and opens the dialog.
        locationAdapter = new LocationGroupAdapter(this, locationGroups, (list, title, cor) -> showLocationDialog((LocationGroup) list));
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        llm.scrollToPosition(0);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(locationAdapter);

        // With no groups, the app bar collapses and the semDados panel replaces the list.
        if (locationGroups.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            semDados.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(false);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            semDados.setVisibility(View.GONE);
            appBarLayout.setExpanded(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_despesa_maps;
    }

    public void updateFilterText() {
        String filter = null;
        if (statusFilter != null &&
                !statusFilter.equals(getString(R.string.todos))) {
            layoutFiltro.setVisibility(View.VISIBLE);
            filter = statusFilter;
            textFilter.setText(filter);
        }

        if (capitalFilter != null &&
                !capitalFilter.equals(getString(R.string.todos))) {
            layoutFiltro.setVisibility(View.VISIBLE);
            filter = (filter == null) ? capitalFilter : filter + ", " + capitalFilter;
            textFilter.setText(filter);
        }

        if (filter == null) {
            layoutFiltro.setVisibility(View.GONE);
        }
        refreshLocations();
    }

    /**
     * Builds an AlertDialog for one group, with the header taken from its location and the list
     * from its expenses. The map button opens the month's map with the current filters, not a map
     * of this place alone.
     */
    public void showLocationDialog(LocationGroup item) {
        View view;
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);
        view = this.getLayoutInflater().inflate(R.layout.detalhe_item_grafico, null);
        alertDialogBuilder.setView(view);

        // Component Initialization
        ListView listView = view.findViewById(R.id.listaExtrato);
        TextView descricao = view.findViewById(R.id.descricao);
        TextView tipo = view.findViewById(R.id.tipo);
        ImageView icone = view.findViewById(R.id.icone);
        ImageButton detalhe = view.findViewById(R.id.btnOpenMap);

        detalhe.setOnClickListener(v -> openGoogleMaps());

        // Only the first line of the description is shown; for example, "Shop\nMain street"
        // displays as "Shop".
        String descText = item.getLocal().getDescricao();
        if (descText.contains("\n"))
            descText = descText.split("\n")[0];
        descricao.setText(descText);
        icone.setImageResource(R.drawable.map_marker);

        // The tipo badge background is the bitmap that ColorUtils.a returns for vermelho500,
        // wrapped in a BitmapDrawable.
        Bitmap bitmap = ColorUtils.a(androidx.core.content.ContextCompat.getColor(this, R.color.vermelho500));
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);

        tipo.setBackground(d);

        DetailListAdapter adapter = new DetailListAdapter(this, item.getList(), null);
        listView.setAdapter(adapter);

        // Dialog Setup
        final Dialog builder = alertDialogBuilder.create();
        if (builder.getWindow() != null) {
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // A failure to show the dialog is printed and swallowed, and the item click listener below
        // is still attached.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Item List Click
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            ExpenseItem expenseItem;
            // position indexes the same list given to DetailListAdapter, so the tapped row maps to
            // its expense. That expense's id and tipo are sent as extras, and the dialog is
            // dismissed after the launch.
            expenseItem = item.getList().get(position);
            Intent intent = new Intent(DespesasMapsActivity.this, ExpenseItem.class);
            intent.putExtra("idDespesaItem", expenseItem.getId());
            intent.putExtra("tipo", expenseItem.getTipo());
            startActivity(intent);
            builder.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // drawer is optional in the layout; when it is absent, Back always falls through to the
        // default behaviour.
        if (drawer != null
                && drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END);
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setTitle(R.string.localizacao_despesas);
        expenseRepository = ExpenseServiceFactory.a(this);
        locationRepository = BannedLocationRepository.a(this);
        animateMonth = true;
        accountRepository = AccountRepository.a(this);

        mesSeguinte.setOnClickListener(view -> nextMonth());
        mesAnterior.setOnClickListener(view -> previousMonth());
        // Color negativo status bar
        if (canTintStatusBar())
            getWindow().setStatusBarColor(getResources().getColor(R.color.vermelho700));

        // getExtras() must be non-null here: the starting Intent has to carry mes and ano, or this
        // line throws before readMonthFromExtras reaches its own null check.
        month = getIntent().getExtras().getInt("mes");
        year = getIntent().getExtras().getInt("ano");

        readMonthFromExtras();
        // The list is built synchronously here and built again by loadLocationsAsync once its
        // empty task completes.
        refreshLocations();
        loadLocationsAsync();

        iconCancel.setOnClickListener(view -> {
            if (drawer != null)
                drawer.closeDrawer(Gravity.END);
        });

        // Each change stores the checked button's text, or null when checkedId matches no button.
        // updateFilterText then relabels the filter row and runs the query again.
        radioGroupSituacao.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checked = group.findViewById(checkedId);
            statusFilter = (checked != null) ? checked.getText().toString() : null;
            updateFilterText();
        });
        radioGroupContas.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checked = group.findViewById(checkedId);
            capitalFilter = (checked != null) ? checked.getText().toString() : null;
            updateFilterText();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Infla o Menu;Add ittens a action bar
        getMenuInflater().inflate(R.menu.menu_despesas_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the drawer is open; it closes the drawer and returns true.
        if (!((keyCode == KeyEvent.KEYCODE_BACK) && drawer != null && drawer.isDrawerOpen(Gravity.END))) {
            return super.onKeyDown(keyCode, event);
        }
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like Back, closing the drawer first when it is open. filtrar opens the
        // drawer only when the layout has one, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        if (item.getItemId() == R.id.filtrar && drawer != null) {
            drawer.openDrawer(Gravity.END);
        }
        return true;
    }

}
