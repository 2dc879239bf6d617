/*
 * Shows financial data as pie, line and bar charts in three swipeable tabs, narrowed by situation,
 * account and expense-type filter strings and an optional date range. onCreate runs initData,
 * which seeds the filters and starting tab from intent extras, then setupViewPager, which builds
 * the three fragments and tabs, then starts LoadGraphDataTask and a delayed load. Filter or period
 * changes go through refreshFragments, which clears all three fragments' loaded flags and reloads
 * only the one at tabPosition. The options menu opens the filter drawer and a date-range picker,
 * toggles the line chart's filter and forwards report selection to the current fragment.
 */
package br.com.lanvato.graficos;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MessageUtils;
import br.com.lanvato.utils.NewsCounter;
import br.com.lanvato.services.NewsDialogHelper;
import br.com.lanvato.views.activities.BaseActivity;
import data.access.db.dao.DataHelper;
import data.access.db.dao.DataProvider;
import data.access.db.dao.impl.DataHelperImpl;
import data.access.db.dao.impl.DataProviderImpl;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListGraphActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Optional binding, so drawer stays null when the layout has no drawer; onKeyDown checks for
     * that.
     */
    @InjectView(br.com.galdator.controller.R.id.drawer)
    @Optional
    DrawerLayout drawer;

    /**
     * These indexes match the order in which setupAdapter adds the fragments (pie, line, bar) and
     * are compared against tabPosition.
     */
    public static int TAB_PIE = 0;
    public static int TAB_LINE = 1;
    public static int TAB_BAR = 2;

    // Filtros
    @InjectView(R.id.radioGroupSituacao)
    RadioGroup radioGroupSituacao;
    @InjectView(R.id.radioGroupContas)
    RadioGroup radioGroupContas;
    @InjectView(R.id.radioGroupCategorias)
    RadioGroup radioGroupCategorias;

    @InjectView(R.id.iconCancel)
    ImageView iconCancel;
    @InjectView(R.id.textFilter)
    TextView textFilter;
    @InjectView(R.id.layoutFiltro)
    RelativeLayout layoutFiltro;

    @InjectView(R.id.layoutRightDrawer)
    LinearLayout layoutRightDrawer;

    @InjectView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @InjectView(R.id.scrollViewFiltro)
    ScrollView scrollViewFiltro;

    @InjectView(R.id.toolbarFiltro)
    AppBarLayout toolbarFiltro;

    // Filtros
    Calendar startDate;
    /**
     * Set only by onDateSet as start-of-day and end-of-day values; until then allPeriod stays true
     * and no range has been chosen.
     */
    Calendar endDate;
    String situacaoFilter;
    String capitalFilter;
    String tipoDespesaFilter;
    boolean allPeriod;
    /**
     * Page index taken from the "position" extra; it picks the page shown first and decides which
     * fragment refreshFragments reloads.
     */
    int tabPosition;
    boolean hasPendingRefresh;

    DataProvider dataProvider;
    DataHelper dataHelper;

    ViewPager viewPager;
    TabLayout tabLayout;
    GraphPagerAdapter pagerAdapter;

    PieGraphFragment pieFragment;
    LineGraphFragment lineFragment;
    BarGraphFragment barFragment;

    @InjectView(br.com.galdator.controller.R.id.textCategoria)
    TextView textCategoria;

    @InjectView(R.id.textContas)
    TextView textContas;

    MenuItem periodoMenuItem;
    MenuItem mediaMenuItem;

    boolean rateUsShown = false;

    static {
        // Runs once when the class loads, before any instance, so vector drawables can be used
        // from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /*
      Agenda uma tarefa com atraso de 250 ms.
     */
    final void loadDelayed() {
        // The Handler binds to the calling thread's looper, so when called from onCreate the
        // runnable runs on the main thread about 250 ms later.
        new Handler().postDelayed(new DelayedLoadRunnable(this), 250);
    }

    /**
     * Keeps fragments in insertion order, so position n returns the nth fragment added and the
     * count always equals the number added.
     */
    public class GraphPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public GraphPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An empty title makes the tabs created by setupWithViewPager show only the icons that
            // setTabIcons sets afterwards.
            return "";
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_graph_activity;
    }

    @Override
    public void initData() {
        super.initData();
        dataProvider = DataProviderImpl.getInstance(this);
        dataHelper = DataHelperImpl.getInstance(this);
        situacaoFilter = getString(R.string.todos);
        capitalFilter = getString(R.string.todos);
        tipoDespesaFilter = getString(R.string.todos);
        tabPosition = 0;
        allPeriod = true;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            situacaoFilter = extras.getString("situacao", getString(R.string.todos));
            capitalFilter = extras.getString("capital", getString(R.string.todos));
            tipoDespesaFilter = extras.getString("tipoDespesa", getString(R.string.todos));
            tabPosition = extras.getInt("position", TAB_PIE);
        }
    }

    public void updateFilterLabel() {
        String label = null;
        if (!(situacaoFilter == null || situacaoFilter.equals(getString(R.string.todos)))) {
            layoutFiltro.setVisibility(View.VISIBLE);
            label = situacaoFilter;
            textFilter.setText(label);
        }

        if (!(capitalFilter == null || capitalFilter.equals(getString(R.string.todos)))) {
            layoutFiltro.setVisibility(View.VISIBLE);
            if (label == null) {
                label = capitalFilter;
            } else {
                label += ", " + capitalFilter;
            }
            textFilter.setText(label);
        }

        if (!(tipoDespesaFilter == null || tipoDespesaFilter.equals(getString(R.string.todos)))) {
            layoutFiltro.setVisibility(View.VISIBLE);
            if (label == null) {
                label = tipoDespesaFilter;
            } else {
                label += ", " + tipoDespesaFilter;
            }
            textFilter.setText(label);
        }
        // A null label means no filter is active, so the filter bar is hidden.
        if (label == null) {
            layoutFiltro.setVisibility(View.GONE);
        }
        refreshFragments();
    }

    /**
     * Ação usada pela API de App Indexing.
     */
    public Action getAppIndexAction() {
        return Actions.newView(
                "ListGraph",
                "http://[ENTER-YOUR-URL-HERE]");
    }

    /**
     * All three loaded flags are cleared, so each fragment is marked stale, but only the fragment
     * on the current tab reloads now. The line and bar charts also replay their animation.
     */
    public void refreshFragments() {
        pieFragment.chartLoaded = false;
        lineFragment.dataLoaded = false;
        barFragment.initialized = false;
        if (pieFragment != null && tabPosition == TAB_PIE) {
            pieFragment.refreshData();
        }
        if (lineFragment != null && tabPosition == TAB_LINE) {
            lineFragment.refresh();
            lineFragment.animateChart();
        }
        if (barFragment != null && tabPosition == TAB_BAR) {
            barFragment.refreshData();
            barFragment.animateCharts();
        }
    }

    /**
     * An offscreen limit of 3 covers the two pages beside the current one, so all three fragments
     * stay alive and the activity's references to them stay usable. The adapter must be set before
     * setupWithViewPager, which builds one tab per page, and icons can only be set once those tabs
     * exist.
     */
    public void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(3);
        setupAdapter(viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // This setter takes raw pixels, so the indicator is 4 px tall whatever the screen density.
        tabLayout.setSelectedTabIndicatorHeight(4);
        setTabIcons();

        // Uses the tab from initData, which is why initData has to run before this method.
        viewPager.setCurrentItem(tabPosition);
        viewPager.addOnPageChangeListener(new GraphPageChangeListener(this));
    }

    /**
     * Does nothing for premium users. Otherwise it shows the reports dialog when NewsCounter is
     * zero, or a message plus a jump back to the first page.
     */
    public void showReports() {

        if (!ActivityUtils.premium) {

            if (NewsCounter.getCount() == 0) {

                NewsDialogHelper.createDialog(this, getString(R.string.relatorios_desc))
                        .a(new ReportsDialogCallback(this));

            } else {
                MessageUtils.show(this, 3);
                viewPager.setCurrentItem(0);
            }

        }

    }

    /**
     * Creates new fragment instances on each call and keeps them in the fields, so the fields
     * always point at the fragments this adapter serves.
     */
    public void setupAdapter(ViewPager viewPager) {

        pagerAdapter = new GraphPagerAdapter(getSupportFragmentManager());

        pieFragment = new PieGraphFragment();
        lineFragment = new LineGraphFragment();
        barFragment = new BarGraphFragment();

        pagerAdapter.addFragment(pieFragment, "Pie Graph");
        pagerAdapter.addFragment(lineFragment, "Line Graph");
        pagerAdapter.addFragment(barFragment, "Bar Graph");

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Turns the picked range into a start-of-day and end-of-day Calendar and clears allPeriod so
     * the range applies, then reloads the current chart.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                               int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        startDate = DateUtils.getStartOfDay(dayStart, monthStart, yearStart);
        endDate = DateUtils.getEndOfDay(dayEnd, monthEnd, yearEnd);
        allPeriod = false;

        refreshFragments();
    }

    /**
     * Converts 6 dp to pixels, for example 6 × 2.0 density = 12 px. Before Lollipop there is no
     * elevation API, so the call has no effect there.
     */
    public void setToolbarElevation(boolean adjust) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (adjust) {
                final float scale = getResources().getDisplayMetrics().density;
                int px = (int) (6 * scale);
                toolbarFiltro.setElevation(px);
            } else {
                toolbarFiltro.setElevation(0);
            }
        }
    }

    public void setAppBarElevation(boolean adjust) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (adjust) {
                final float scale = getResources().getDisplayMetrics().density;
                int px = (int) (6 * scale);
                appBarLayout.setElevation(px);
            } else {
                appBarLayout.setElevation(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies only to non-tablet layouts. Landscape hides the app bar and each fragment's
        // panels to give the chart room, and portrait restores them; any other orientation value
        // leaves them unchanged.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                appBarLayout.setVisibility(View.GONE);
                pieFragment.hideFilterPanel();
                lineFragment.hideReports();
                barFragment.hideLayouts();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                appBarLayout.setVisibility(View.VISIBLE);
                pieFragment.showFilterPanel();
                lineFragment.showReports();
                barFragment.showLayouts();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the views it looks up are already in place.
        ButterKnife.inject(this);

        ActivityUtils.init(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu_graficos));

        if (supportsStatusBarColor()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        initData();
        setupViewPager();
        loadDataAsync();

        iconCancel.setOnClickListener(new CancelFilterClickListener(this));

        // View.setOnScrollChangeListener exists only from API 23, so older devices get no scroll
        // listener on the filter panel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollViewFiltro.setOnScrollChangeListener(new FilterScrollChangeListener(this));
        }

        loadDelayed();
    }

    private void loadDataAsync() {
        new LoadGraphDataTask(this).execute();
    }

    /**
     * Icon order matches the tab order, and therefore the TAB_ indexes.
     */
    private int[] chartIcons = {
            R.drawable.chart_arc,
            R.drawable.chart_line,
            R.drawable.chart_bar};

    /**
     * Expects exactly the three tabs created from the adapter.
     */
    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(chartIcons[0]);
        tabLayout.getTabAt(1).setIcon(chartIcons[1]);
        tabLayout.getTabAt(2).setIcon(chartIcons[2]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_graph, menu);
        // Cached so onOptionsItemSelected can read and flip the average item's checked state.
        periodoMenuItem = menu.findItem(br.com.galdator.controller.R.id.menu_periodo);
        mediaMenuItem = menu.findItem(br.com.galdator.controller.R.id.menu_media);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes at most one open drawer per back press, the start one first, and skips super in
        // that case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {

                drawer.closeDrawer(GravityCompat.START);

                return false;

            }

            if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT)) {

                drawer.closeDrawer(Gravity.RIGHT);

                return false;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // The rate-us flag is set only for premium users when rateUsShown is true and the
                // preference is on, which is its default; the activity finishes either way.
                boolean rate_us_feature = preferences.getBoolean("rate_us_feature_graphics", true);

                if (ActivityUtils.premium && rateUsShown && rate_us_feature) {
                    AppConfig.pendingRateUs = true;
                }

                finish();
                break;

            case R.id.menu_filter:
                drawer.openDrawer(Gravity.RIGHT);
                break;

            case R.id.menu_periodo:

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        ListGraphActivity.this, mYear, mMonth, mDay);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                break;

            case R.id.menu_media:

                // The item's checked state and the line fragment's filter setting are flipped
                // together, so they stay in step.
                if (lineFragment != null) {
                    if (!mediaMenuItem.isChecked()) {
                        mediaMenuItem.setChecked(true);
                        lineFragment.setFilterEnabled(true);
                    } else {
                        mediaMenuItem.setChecked(false);
                        lineFragment.setFilterEnabled(false);
                    }
                }

                break;

            // Forwards to the report selector of the fragment on the current tab by simulating a
            // click on its layout.
            case R.id.menu_escolher_relatorio: {
                if (tabPosition == TAB_PIE) {
                    pieFragment.layoutRelatorios.performClick();
                } else if (tabPosition == TAB_LINE) {
                    lineFragment.layoutRelatorios.performClick();
                } else if (tabPosition == TAB_BAR) {
                    barFragment.layoutRelatorios.performClick();
                }
            }

        }

        // Reached for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the end call in onStop, so each visible period is reported as one view
        // action.
        FirebaseUserActions.getInstance().start(getAppIndexAction());
    }

    @Override
    public void onStop() {
        FirebaseUserActions.getInstance().end(getAppIndexAction());
        super.onStop();
    }
}
