/*
 * Shows a month calendar where days with expenses, incomes or both get coloured dots, and lists a
 * tapped day's transactions in place of the calendar. onCreate injects the views and runs a task
 * that sets up the DAOs, default filters and current month, wires the switch and the
 * back-to-calendar text, then starts CarregarCalendario. CarregarCalendario loads the month into
 * listDespesasMensal and listReceitasMensal and attaches one EventDecorator per colour;
 * onDateChanged filters those month lists for the picked day. The filters and mes/ano are shared
 * state read by every reload, and the dialog, switch and month pager each change them and trigger
 * a new load.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import br.com.galdator.cards.DespesaCalendarioAdapter;
import br.com.galdator.cards.ReceitaCalendarioAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;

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

public class MaterialCalendarioAtividade extends BaseAtividadeCompat implements OnDateChangedListener, OnMonthChangedListener {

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

    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;

    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;

    String situacao;
    String capital;
    String tipo;
    /**
     * Month and year being shown; onCreate seeds them from Calendar, where MONTH is zero-based
     * (January is 0), and onMonthChanged replaces them from the pager.
     */
    int mes;
    int ano;
    /**
     * Transactions of the selected day, filtered out of the monthly lists; they stay null until
     * preencherListaDespesa and preencherListaReceita first run, which is why the visibility
     * checks test for null.
     */
    List<Despesa> listDespesas;
    List<Receita> listReceitas;
    /**
     * Whole-month results of the last CarregarCalendario run; because they start as empty lists, a
     * date tap before the first load finishes finds no entries instead of failing.
     */
    List<Despesa> listDespesasMensal = new ArrayList<Despesa>();
    List<Receita> listReceitasMensal = new ArrayList<Receita>();

    DespesaDAO despesaDAO;

    ReceitaDAO receitaDAO;

    DespesaFixaDAO despesaFixaDAO;

    ReceitaFixaDAO receitaFixaDAO;

    /**
     * Verificar se é o onCreate.
     */
    private boolean isOnCreate;

    /**
     * Verficar se o click foi no menu
     */
    private boolean mMenuClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        // Lets the first onResume, which follows right after onCreate, skip a reload because the
        // task chain started below already loads the calendar.
        isOnCreate = true;

        //Inicia os objetos para carregagem das despesas, receitas e calendário
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                getSupportActionBar().setTitle(getString(R.string.menu_calendario));
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // CarregarCalendario reads despesaDAO and receitaDAO, and it is only started from
                // onPostExecute below, after these assignments are done.
                despesaDAO = DespesaDAOImpl.getInstancia(MaterialCalendarioAtividade.this);
                receitaDAO = ReceitaDAOImpl.getInstancia(MaterialCalendarioAtividade.this);
                despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(MaterialCalendarioAtividade.this);
                receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(MaterialCalendarioAtividade.this);

                // Default filter: pending items only, every account and every type.
                situacao = getString(R.string.pendentes);
                capital = getString(R.string.todos);
                tipo = getString(R.string.todos);

                widget.setOnDateChangedListener(MaterialCalendarioAtividade.this);
                widget.setOnMonthChangedListener(MaterialCalendarioAtividade.this);

                Calendar calendar = Calendar.getInstance();

                mes = calendar.get(Calendar.MONTH);
                ano = calendar.get(Calendar.YEAR);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // nDrawerVisible, inherited from BaseAtividadeCompat, marks the drawer variant:
                // the home icon becomes a menu icon, mMenuClick makes home open the drawer, the
                // menu list is filled, and the flag is then cleared.
                if(BaseAtividadeCompat.nDrawerVisible){
                    nDrawerVisible = false;
                    mMenuClick = true;
                    setActionBarIcon(R.drawable.ic_menu_white_24dp);
                    preencherMenu(listMenu, drawer, 8);
                }else{
                    mMenuClick = false;
                    setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                // Unless a date was already tapped, both day lists are still null here, so both
                // detail panels start hidden.
                if(listDespesas != null && !listDespesas.isEmpty()){
                    layoutDetalhes.setVisibility(View.VISIBLE);
                }else{
                    layoutDetalhes.setVisibility(View.GONE);
                }

                if(listReceitas != null && !listReceitas.isEmpty()){
                    layoutDetalhesReceita.setVisibility(View.VISIBLE);
                }else{
                    layoutDetalhesReceita.setVisibility(View.GONE);
                }

                //Esconde o botão de voltar ao calendário
                textCalendario.setVisibility(View.GONE);

                //Ação a ser realizada no clique do botão de para voltar ao calendário.
                textCalendario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibleCalendario();
                    }
                });

                //Evento do botão pendentes e todos
                switchPendente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            if (situacao.equals(getString(R.string.pendentes))) {
                                situacao = getString(R.string.todos);
                            }
                            preencherTab();
                            preencherCalendario();
                        } else {
                            situacao = getString(R.string.pendentes);
                            preencherTab();
                            preencherCalendario();
                        }
                    }
                });

                // Started last because its background query reads the DAOs, filters and month set
                // above.
                new CarregarCalendario().execute();
            }
        }.execute();
    }

    /**
     * AsyncTask que preenche o calendário.
     */
    private class CarregarCalendario extends AsyncTask<Void, Void, Void> {

        /**
         * Days for the red, green and blue dots: expense days, income-only days, and income days
         * that also have an expense.
         */
        private List<CalendarDay> despesasDays;

        private List<CalendarDay> receitasDays;

        private List<CalendarDay> transacaoDays;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Old dots are removed on the UI thread before the new query, so dots from the
            // previous month or filter do not remain on top of the new ones.
            widget.removeDecorators();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Waits half a second before querying; an interruption is swallowed and the load
                // continues.
                Thread.sleep(500);
            }catch (Exception e) {}

            despesasDays = new ArrayList<CalendarDay>();

            receitasDays = new ArrayList<CalendarDay>();

            transacaoDays = new ArrayList<CalendarDay>();

            //preenche lista de Despesa
            listDespesasMensal = despesaDAO.getLista(mes, ano, situacao, capital, tipo, "Data");

            // An entry is skipped when it falls on the same day as the previous entry, so only
            // repeats that sit next to each other in the returned list are merged. Example:
            // expenses dated 3, 3, 5 give days 3 and 5.
            Date dataAnterior = null;
            for(Despesa d : listDespesasMensal){
                if(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, d.getDataDaDespesa())){
                    dataAnterior = d.getDataDaDespesa();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dataAnterior);
                    CalendarDay day = CalendarDay.from(calendar);
                    despesasDays.add(day);
                }
            }

            //preenche lista de Receita
            listReceitasMensal = receitaDAO.getLista(mes, ano, situacao, capital, tipo, "DataReceita");

            dataAnterior = null;
            for(Receita r : listReceitasMensal){
                if(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, r.getDataReceita())){
                    dataAnterior = r.getDataReceita();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dataAnterior);
                    CalendarDay day = CalendarDay.from(calendar);
                    // An income day that already has an expense goes to transacaoDays instead of
                    // receitasDays but stays in despesasDays, so it matches both the red and blue
                    // decorators. Example: expenses on 3 and 5, incomes on 5 and 7 give red on 3
                    // and 5, green on 7, blue on 5.
                    if(despesasDays.contains(day)){
                        transacaoDays.add(day);
                    }else{
                        receitasDays.add(day);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
           // Decorators are attached on the UI thread, after doInBackground has filled all three
           // day lists.
           widget.addDecorator(new EventDecorator(getResources().getColor(R.color.vermelho500), despesasDays));

           widget.addDecorator(new EventDecorator(getResources().getColor(R.color.verde500), receitasDays));

           widget.addDecorator(new EventDecorator(getResources().getColor(R.color.azul500), transacaoDays));
        }
    }

    /**
     * Classe que add o evento (circulo) no dia do calendário.
     */
    class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        /**
         * The dates are copied into a HashSet, so later changes to the caller's list do not affect
         * this decorator and shouldDecorate is a hash lookup per drawn day.
         */
        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Puts a dot of radius 7 in this decorator's colour under each day that shouldDecorate
            // accepted.
            view.addSpan(new DotSpan(7, color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume, each return to this screen reloads the dots for the current
        // month and filters; the selected day's lists are not rebuilt.
        if(!isOnCreate){
            preencherCalendario();
        }else{
            isOnCreate = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // mMenuClick, set in onCreate's task from the drawer flag, decides whether home
                // opens the drawer or finishes the activity.
                if(mMenuClick){
                    drawer.openDrawer(Gravity.START);
                }else {
                    finish();
                }
                break;
            case R.id.config:
                filtrar();
            break;
            default:
            break;
        }
        // Every item still falls through to the base implementation after being handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Método que passa os parâmetros do filtro
     */
    private void filtrar(){
        // The dialog is built fresh on each call, so its spinners start at their first entry
        // rather than at the current filter.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(R.string.filtro);
        View v = inflater.inflate(R.layout.filtro_calendario, null);
        final Spinner situacaoSp = (Spinner) v.findViewById(R.id.situacao);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        situacaoSp.setAdapter(adapter);

        CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);
        final Spinner conta = (Spinner) v.findViewById(R.id.conta);
        List<String> listAux = capitalDAO.getListNome();
        List<String> listSpinner = new ArrayList<String>();
        listSpinner.add(getString(R.string.todos));
        for(String capitalNome : listAux){
            listSpinner.add(capitalNome);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conta.setAdapter(dataAdapter);

        builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The selected texts become the new filters; preencherTab then syncs the switch,
                // and if that flips its state the switch listener also reloads, in addition to the
                // preencherCalendario call here.
                situacao = situacaoSp.getSelectedItem().toString();
                capital = conta.getSelectedItem().toString();
                preencherTab();
                preencherCalendario();
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * Implementa a ação a ser realizado ao clicar em uma data do calendário.
     * @param widget calendario
     * @param date data
     */
    @Override
    public void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date) {
        // A null date is ignored. The header format uses the default locale, so day and month
        // names follow the device language.
        if(date != null ){
            Calendar calendarDay = DateUtils.getCalendarInstance(date.getDay(), date.getMonth(), date.getYear());
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
            dataDespesa.setText(dateFormat.format(date.getDate()));
            dataReceita.setText(dateFormat.format(date.getDate()));
            // Both lists are rebuilt from the month lists; either being non-empty switches the
            // screen from the calendar to the transaction view.
            preencherListaDespesa(calendarDay);
            preencherListaReceita(calendarDay);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Paging to another month replaces mes and ano and reloads the dots; the day lists and
        // their panels are left as they were.
        mes = date.getMonth();
        ano = date.getYear();
        new CarregarCalendario().execute();
    }

    /**
     * Método que preenche a lista somente com as despesas do dia da consulta.
     * @param calendar data
     */
    protected void preencherListaDespesa(Calendar calendar){
        listDespesas = new ArrayList<Despesa>();
        // Only entries from the month loaded by CarregarCalendario can match. Before that load
        // finishes this list is empty.
        for(Despesa d : listDespesasMensal){
            if(DateUtils.datasSaoIguais(calendar.getTime(), d.getDataDaDespesa())){
                listDespesas.add(d);
            }
        }

        // A match hands the screen to setVisibleTransacoes, whose fade-out end decides which
        // panels to show; with no match only this panel is hidden. The adapter is replaced either
        // way, so an earlier day's rows are cleared.
        if(listDespesas != null && !listDespesas.isEmpty()){
            setVisibleTransacoes();
        }else{
            layoutDetalhes.setVisibility(View.GONE);
        }
        list.setAdapter(new DespesaCalendarioAdapter(this, R.layout.calendario_transacao_item, listDespesas));
    }

    /**
     * Método que preenche a lista somente com as receitas do dia da consulta.
     * @param calendar data
     */
    protected void preencherListaReceita(Calendar calendar){
        listReceitas = new ArrayList<Receita>();
        for(Receita r : listReceitasMensal){
            if(DateUtils.datasSaoIguais(calendar.getTime(), r.getDataReceita())){
                listReceitas.add(r);
            }
        }

        // Same rule as for expenses; when both lists have entries, setVisibleTransacoes runs
        // twice, once from each method.
        if(listReceitas != null && !listReceitas.isEmpty()){
            setVisibleTransacoes();
        }else{
            layoutDetalhesReceita.setVisibility(View.GONE);
        }
        listReceita.setAdapter(new ReceitaCalendarioAdapter(this, R.layout.calendario_transacao_item, listReceitas));
    }

    /**
     * Preenche o calendário.
     */
    private void preencherCalendario() {
        // Each call starts a fresh CarregarCalendario because an AsyncTask instance can be
        // executed only once.
        new CarregarCalendario().execute();
    }

    /**
     * Método torna visível o calendário e esconde a lista.
     */
    @TargetApi(19)
    private void setVisibleCalendario() {
        // The layout transition is only animated on KitKat and later, which the TargetApi
        // annotation covers; on older versions the visibility changes apply at once.
        if(isAndroidKitKat()) {
            TransitionManager.beginDelayedTransition((LinearLayout) findViewById(R.id.card_item));
        }
        textCalendario.setVisibility(View.GONE);
        widget.setVisibility(View.VISIBLE);
        layoutLegenda.setVisibility(View.VISIBLE);
        layoutPendentes.setVisibility(View.VISIBLE);

        layoutDetalhes.setVisibility(View.GONE);
        layoutDetalhesReceita.setVisibility(View.GONE);

        // Returning to the calendar reloads the dots and clears the selected day.
        preencherCalendario();
        widget.clearSelection();
    }

    /**
     * Método esconde o calendário e torna visível a lista de transações.
     */
    @TargetApi(19)
    private void setVisibleTransacoes() {
        // One fade-out instance is started on all three calendar views, and its listener shows the
        // transaction panels when the fade ends.
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout_fast);

        widget.setVisibility(View.GONE);
        layoutLegenda.setVisibility(View.GONE);
        layoutPendentes.setVisibility(View.GONE);

        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation fadein = AnimationUtils.loadAnimation(MaterialCalendarioAtividade.this, R.anim.fade_in);
                textCalendario.setVisibility(View.VISIBLE);

                // The lists are read when the fade ends, after onDateChanged has built both, so a
                // panel shows whenever its day list has entries, even the one built after the fade
                // began.
                if(listDespesas != null && listDespesas.size() > 0){
                    layoutDetalhes.setVisibility(View.VISIBLE);
                    layoutDetalhes.startAnimation(fadein);
                }

                if(listReceitas != null && listReceitas.size() > 0){
                    layoutDetalhesReceita.setVisibility(View.VISIBLE);
                    layoutDetalhesReceita.startAnimation(fadein);
                }

                textCalendario.startAnimation(fadein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        widget.startAnimation(fadeout);
        layoutLegenda.startAnimation(fadeout);
        layoutPendentes.startAnimation(fadeout);
    }

    /**
     * Preenche o switch Pendentes ou Todos.
     */
    public void preencherTab() {
        // Checked means pendentes; any other situacao, including one picked in the filter dialog,
        // unchecks it. A change of state fires the switch listener, which reloads the calendar.
        if(situacao.equals(getString(R.string.pendentes))){
            switchPendente.setChecked(true);
        }else{
            switchPendente.setChecked(false);
        }
    }

    @Override
    protected int getLayoutResource() {
        // The drawer flag picks the layout variant; listMenu and drawer are injected as optional,
        // so the non-drawer variant may omit them.
        return nDrawerVisible ? R.layout.material_calendario_drawer : R.layout.material_calendario;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back with an open drawer only closes it and skips the base handler, so the activity
            // is not left; drawer is null-checked because it is an optional view.
            if (drawer != null && drawer.isDrawerOpen(Gravity.START) ) {
                drawer.closeDrawer(Gravity.START);
                return false;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
