/*
 * Shows a month calendar that marks days with expenses, incomes or both, and lists the entries for
 * a picked day. onCreate runs an AsyncTask that sets the data-access objects, the default filters
 * and the current month, then wires the switch and header-text listeners and starts the first
 * CalendarLoadTask. Each CalendarLoadTask reloads the month's despesas and receitas in the
 * background and replaces the calendar's HighlightDecorators. Picking a day filters those lists
 * into the day lists and animates the detail panels in, and tapping the header text returns to the
 * calendar. The filter dialog, the pending switch, a month change and each later resume rerun the
 * load with the current filter fields.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DespesaAdapter;
import br.com.lanvato.adapters.ReceitaAdapter;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ReceitaDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.BudgetItemCache;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.dao.impl.IncomeCache;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.Receita;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/*
* Controlador do calendário
* */
public class MaterialCalendarioAtividade extends LegacyBaseActivity implements OnDateChangedListener, OnMonthChangedListener {

    /**
     * Set in onStateLoaded from the base class's hasDrawer flag; onOptionsItemSelected reads it to
     * choose between opening the drawer and finishing.
     */
    private boolean drawerEnabled;
    /**
     * Assigned on the init task's background thread; CalendarLoadTask queries it, so no load can
     * start before that task has run.
     */
    DespesaDao despesaDao;
    ControleRepeticaoDao categoriaDao;
    ReceitaDao receitaDao;
    ReceitaFixaDao cartaoDao;

    @InjectView(R.id.calendarView)
    MaterialCalendarView widget;

    @InjectView(R.id.list)
    ListView list;

    @InjectView(R.id.listReceita)
    ListView listReceita;

    @InjectView(R.id.layoutDetalhes)
    LinearLayout layoutDetalhes;

    @InjectView(R.id.layoutDetalhesReceita)
    LinearLayout layoutDetalhesReceita;

    @InjectView(R.id.layoutLegenda)
    LinearLayout layoutLegenda;

    @InjectView(R.id.layoutPendentes)
    RelativeLayout layoutPendentes;

    @InjectView(R.id.dataDespesa)
    TextView dataDespesa;

    @InjectView(R.id.dataReceita)
    TextView dataReceita;

    @InjectView(R.id.textView1)
    TextView textCalendario;

    @InjectView(R.id.switch1)
    Switch switchPendente;

    /**
     * Replaced wholesale by each CalendarLoadTask on its background thread. showDayDetails then
     * reads it on the UI thread, so a day picked during a load sees the previous month's list.
     */
    List<Despesa2> despesas = new ArrayList<Despesa2>();
    List<Receita> receitas = new ArrayList<Receita>();

    /**
     * Stays null until a day is picked, so onStateLoaded and the animation listener both
     * null-check these lists.
     */
    List<Despesa2> despesasDoDia;
    List<Receita> receitasDoDia;

    /**
     * Holds display strings, not codes. The dialog copies spinner text here and
     * updatePendenteSwitch compares it with the pendentes string, so both must come from the same
     * string resources.
     */
    String situacaoFiltro;
    String contaFiltro;
    String tipoFiltro;
    /**
     * Together with year, this selects the month each CalendarLoadTask queries. It is set from
     * Calendar in the init task and from the CalendarDay in onMonthChanged.
     */
    int month;
    int year;

    /**
     * True from onCreate until the first onResume, because onStateLoaded already starts a load;
     * without it the first resume would run a second, duplicate load.
     */
    private boolean skipNextResume;

    @Optional @InjectView(R.id.listMenu) ListView listMenu;
    @Optional @InjectView(R.id.drawer) DrawerLayout drawer;

    /**
     * The base class reads this before the flag is cleared in onStateLoaded, so the drawer layout
     * is chosen only while hasDrawer is still true.
     */
    @Override protected int getLayoutId() {
        return hasDrawer ? R.layout.material_calendario_drawer : R.layout.material_calendario;
    }

    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        builder.setTitle(R.string.filtro);
        View viewFiltro = inflater.inflate(R.layout.filtro_calendario, null);
        final Spinner situacao = (Spinner) viewFiltro
                .findViewById(R.id.situacao);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        situacao.setAdapter(adapter);

        AccountDao accountDao = AccountCache.getInstance(this);
        final Spinner conta = (Spinner) viewFiltro.findViewById(R.id.conta);
        List<String> names = accountDao.getAccountNames();
        List<String> opcoesConta = new ArrayList<String>();
        opcoesConta.add(getString(R.string.todos));
        for (String name : names) {
            opcoesConta.add(name);
        }
        ArrayAdapter<String> adapterContas = new ArrayAdapter (this, android.R.layout.simple_spinner_item, opcoesConta);
        adapterContas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conta.setAdapter(adapterContas);

        builder.setView(viewFiltro).setPositiveButton(R.string.filtrar,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The selected items' text becomes the filter. The switch is synced before
                        // reloading, so it matches the new status.
                        situacaoFiltro = situacao.getSelectedItem().toString();
                        contaFiltro = conta.getSelectedItem().toString();
                        updatePendenteSwitch();
                        loadData();
                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Each call starts a new task and earlier ones are not cancelled, so several loads can
     * overlap; the last onPreExecute/onPostExecute pair decides which decorators remain.
     */
    private void loadData() {
        new CalendarLoadTask().execute();
    }

    /**
     * Returns from day details to the month view: hides the header text and both detail panels,
     * restores the calendar, legend and pending row, then reloads and redraws the dots.
     */
    @TargetApi(19)
    private void showCalendar() {
        // TransitionManager needs API 19, hence the annotation; the transition runs only when the
        // base class allows animation.
        if (isAnimationEnabled()) {
            TransitionManager.beginDelayedTransition((LinearLayout) findViewById(R.id.card_item));
        }

        textCalendario.setVisibility(View.GONE);
        widget.setVisibility(View.VISIBLE);
        layoutLegenda.setVisibility(View.VISIBLE);
        layoutPendentes.setVisibility(View.VISIBLE);
        layoutDetalhes.setVisibility(View.GONE);
        layoutDetalhesReceita.setVisibility(View.GONE);
        loadData();
        widget.invalidateDecorators();
    }

    /**
     * Fades out the calendar, legend and pending row. When the fade ends, it fades in the header
     * text and each detail panel that has entries for the picked day.
     */
    @TargetApi(19)
    private void animateDetails() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadeout_fast);
        widget.setVisibility(View.GONE);
        layoutLegenda.setVisibility(View.GONE);
        layoutPendentes.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim2 = AnimationUtils.loadAnimation(MaterialCalendarioAtividade.this, R.anim.fade_in);

                textCalendario.setVisibility(View.VISIBLE);

                // This check runs at animation end, after onDateChanged has rebuilt both day
                // lists, so both panels reflect the same day even though animateDetails can be
                // started twice.
                if (despesasDoDia != null && despesasDoDia.size() > 0) {
                    layoutDetalhes.setVisibility(View.VISIBLE);
                    layoutDetalhes.startAnimation(anim2);
                }

                if (receitasDoDia != null && receitasDoDia.size() > 0) {
                    layoutDetalhesReceita.setVisibility(View.VISIBLE);
                    layoutDetalhesReceita.startAnimation(anim2);
                }

                textCalendario.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        widget.startAnimation(animation);
        layoutLegenda.startAnimation(animation);
        layoutPendentes.startAnimation(animation);
    }

    /**
     * A null date is ignored and nothing changes. Otherwise both headers get the date in the
     * default locale (abbreviated weekday, two-digit day, abbreviated month, four-digit year), and
     * the expense and income views are rebuilt for that day.
     */
    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
        if (date != null) {
            Calendar cal = DateUtils.createCalendar(date.getDay(), date.getMonth(), date.getYear());
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
            dataDespesa.setText(dateFormat.format(date.getDate()));
            dataReceita.setText(dateFormat.format(date.getDate()));
            showDayDetails(cal);
            showReceitasForDay(cal);
        }
    }

    /**
     * Keeps only the loaded expenses on the same calendar day as the picked date. An empty result
     * hides the panel, and a non-empty one starts the animation. The adapter is set in both cases,
     * so an empty day clears the list.
     */
    protected void showDayDetails(java.util.Calendar calendarDay) {
        despesasDoDia = new ArrayList<>();

        for (Despesa2 despesa : despesas) {
            if (DateUtils.isSameDay(calendarDay.getTime(), despesa.getDataDaDespesa())) {
                despesasDoDia.add(despesa);
            }
        }

        if (despesasDoDia == null || despesasDoDia.isEmpty()) {
            layoutDetalhes.setVisibility(View.GONE);
        } else {
            animateDetails();
        }

        list.setAdapter(new DespesaAdapter(this, R.layout.calendario_transacao_item, despesasDoDia));
    }

    /**
     * Checks the switch exactly when the status filter text equals the pendentes string. A
     * setChecked that changes the state fires the switch's listener, which also reloads.
     */
    public void updatePendenteSwitch() {
        if (situacaoFiltro.equals(getString(R.string.pendentes))) {
            switchPendente.setChecked(true);
        } else {
            switchPendente.setChecked(false);
        }
    }

    /**
     * Stores the newly shown month and reloads its marks; the day lists are not rebuilt until
     * another day is picked.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        month = date.getMonth();
        year = date.getYear();

        new CalendarLoadTask().execute();
    }

    /**
     * Same filtering as showDayDetails, but over the loaded incomes and their panel. A day with
     * both kinds of entries calls animateDetails from each method.
     */
    protected void showReceitasForDay(java.util.Calendar calendarDay) {
        receitasDoDia = new ArrayList<Receita>();

        for (Receita receita : receitas) {
            if (DateUtils.isSameDay(calendarDay.getTime(), receita.getDataReceita())) {
                receitasDoDia.add(receita);
            }
        }

        if (receitasDoDia == null || receitasDoDia.isEmpty()) {
            layoutDetalhesReceita.setVisibility(View.GONE);
        } else {
            animateDetails();
        }

        listReceita.setAdapter(new ReceitaAdapter(this, R.layout.calendario_transacao_item, receitasDoDia));
    }

    /**
     * Loads one month under the current filters and turns the entries into three day lists for the
     * dots. Only doInBackground touches the data-access objects; the pre- and post-steps touch the
     * calendar on the UI thread.
     */
    private class CalendarLoadTask extends AsyncTask<Void, Void, Void> {

        private List<CalendarDay> despesaDates;
        private List<CalendarDay> receitaOnlyDates;
        private List<CalendarDay> bothDates;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Delays each load by half a second; an interrupt is swallowed and the load goes
                // on.
                Thread.sleep(500);
            } catch (Exception ex) {

            }

            despesaDates = new ArrayList<>();
            receitaOnlyDates = new ArrayList<>();
            bothDates = new ArrayList<>();

            // The month, year and three filter fields are read at this moment, so a change made
            // during the sleep is already used.
            despesas = despesaDao.getDespesas(month, year, situacaoFiltro,
                    contaFiltro, tipoFiltro, 0);

            // Adds a day only when it differs from the previous entry's day, so repeated dates
            // next to each other collapse. For example, entries on days 3, 3 and 5 give [3, 5].
            // Unsorted input can repeat a day, which the decorator's set absorbs.
            Date dataAtual = null;
            for (Despesa2 despesa : despesas) {
                if (dataAtual == null) {
                    dataAtual = despesa.getDataDaDespesa();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(despesa.getDataDaDespesa());

                    CalendarDay day = CalendarDay.from(cal);
                    despesaDates.add(day);
                } else if (!DateUtils.isSameDay(dataAtual, despesa.getDataDaDespesa())) {
                    dataAtual = despesa.getDataDaDespesa();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(despesa.getDataDaDespesa());

                    CalendarDay day = CalendarDay.from(cal);
                    despesaDates.add(day);
                }
            }

            receitas = receitaDao.getReceitas(month, year,
                    situacaoFiltro, contaFiltro,
                    tipoFiltro, 0);

            dataAtual = null;
            for (Receita receita : receitas) {
                if (dataAtual == null) {
                    dataAtual = receita.getDataReceita();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(receita.getDataReceita());

                    CalendarDay day = CalendarDay.from(cal);

                    // Relies on CalendarDay equality with the expense days. Expense days 3 and 5
                    // plus income days 5 and 8 give bothDates [5] and receitaOnlyDates [8].
                    if (despesaDates.contains(day)) {
                        bothDates.add(day);
                    } else {
                        receitaOnlyDates.add(day);
                    }

                } else if (!DateUtils
                        .isSameDay(dataAtual, receita.getDataReceita())) {
                    dataAtual = receita.getDataReceita();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(receita.getDataReceita());

                    CalendarDay day = CalendarDay.from(cal);

                    if (despesaDates.contains(day)) {
                        bothDates.add(day);
                    } else {
                        receitaOnlyDates.add(day);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Days in bothDates stay in despesaDates too, so both the vermelho500 and azul500
            // decorators match them.
            widget.addDecorator(new HighlightDecorator(getResources().getColor(R.color.vermelho500), despesaDates));
            widget.addDecorator(new HighlightDecorator(getResources().getColor(R.color.verde500), receitaOnlyDates));
            widget.addDecorator(new HighlightDecorator(getResources().getColor(R.color.azul500), bothDates));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the previous month's or filter's dots before the new ones arrive; until
            // onPostExecute the calendar shows none.
            widget.removeDecorators();
        }
    }

    /**
     * Marks every day in its set with a coloured dot of radius 7. The days are copied into a
     * HashSet so each shouldDecorate call is a set lookup.
     */
    class HighlightDecorator implements DayViewDecorator {
        private int color;
        private HashSet<CalendarDay> dates;

        public HighlightDecorator(int color, Collection<CalendarDay> days) {
            super();
            this.color = color;
            dates = new HashSet<>(days);
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            dayViewFacade.addSpan(new DotSpan(7, color));
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return dates.contains(calendarDay);
        }
    }

    /**
     * Injection must come first, since every later step touches the injected views. The initial
     * load is left to the init task's onStateLoaded.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.inject(this);

        SessionTracker.trackSession(this);

        skipNextResume = true;

        if (this.usesTranslucentStatusBar()) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        new AsyncTask<Void, Void, Void>() {

            // Runs on the background thread through doInBackground. It sets the defaults: pending
            // status, every account, every type, and the current month and year.
            protected Void loadInitialState(Void... params) {
                despesaDao = DespesaRepositoryFactory.getDespesaDao(MaterialCalendarioAtividade.this);
                receitaDao = ExpenseCache.getControleRepeticaoDao2(MaterialCalendarioAtividade.this);
                categoriaDao = IncomeCache.getControleRepeticaoDao(MaterialCalendarioAtividade.this);
                cartaoDao = BudgetItemCache.getReceitaFixaDao(MaterialCalendarioAtividade.this);

                situacaoFiltro = getString(R.string.pendentes);
                contaFiltro = getString(R.string.todos);
                tipoFiltro = getString(R.string.todos);

                widget.setOnDateChangedListener(MaterialCalendarioAtividade.this);
                widget.setOnMonthChangedListener(MaterialCalendarioAtividade.this);

                final java.util.Calendar c = java.util.Calendar.getInstance();
                month = c.get(java.util.Calendar.MONTH);
                year = c.get(java.util.Calendar.YEAR);

                return null;
            }

            // Runs on the UI thread after the defaults exist. It clears hasDrawer once it has been
            // read, picks the navigation icon and drawer setup, sets the panels' initial
            // visibility, wires listeners, and starts the first load.
            protected void onStateLoaded(Void v) {
                super.onPostExecute(v);

                if (hasDrawer) {
                    hasDrawer = false;
                    drawerEnabled = true;
                    setNavigationIcon(R.drawable.ic_menu_white_24dp);
                    setupDrawerMenu(listMenu, drawer, 8);
                } else {
                    drawerEnabled = false;
                    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                if (despesasDoDia != null && !despesasDoDia.isEmpty()) {
                    layoutDetalhes.setVisibility(View.VISIBLE);
                } else {
                    layoutDetalhes.setVisibility(View.GONE);
                }

                if (receitasDoDia != null && !receitasDoDia.isEmpty()) {
                    layoutDetalhesReceita.setVisibility(View.VISIBLE);
                } else {
                    layoutDetalhesReceita.setVisibility(View.GONE);
                }


                textCalendario.setVisibility(View.GONE);

                textCalendario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCalendar();
                    }
                });

                switchPendente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (!b) {
                            if (situacaoFiltro.equals(getString(R.string.pendentes))) {
                                situacaoFiltro = getString(R.string.todos);
                            }
                            updatePendenteSwitch();
                            loadData();
                        } else {
                            situacaoFiltro = getString(R.string.pendentes);
                            updatePendenteSwitch();
                            loadData();
                        }
                    }
                });

                // This is the first load, and it runs only after the DAOs and filters are set;
                // onResume skips its first call for this reason.
                new CalendarLoadTask().execute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return loadInitialState(voids);
            }

            @Override protected void onPostExecute(Void v) {
                onStateLoaded(v);
            }

            // Runs on the UI thread before the background step, so the title and home button are
            // set at once.
            @Override protected void onPreExecute() {
                super.onPreExecute();

                getSupportActionBar().setTitle(getString(R.string.menu_calendario));
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }.execute();
    }

    /**
     * The inflated menu supplies the config item that onOptionsItemSelected maps to the filter
     * dialog.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filtro, menu);
        return true;
    }

    /**
     * With the drawer open, Back only closes it and returns false, skipping super, so the activity
     * is not finished; drawer is null-checked because its lookup is optional.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Home opens the drawer when one was set up, else finishes. Both cases still fall through to
     * super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.config:
                showFilterDialog();
                break;
            case android.R.id.home:
                if (drawerEnabled) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every resume after the first reloads the month, so changes made on other screens show up;
     * the first one only clears the flag.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!skipNextResume) {
            loadData();
        } else {
            skipNextResume = false;
        }
    }
}
