/*
 * Shows a screen of four chart cards summarising expenses, income and balance. onCreate hides the
 * card list and builds the data-access objects on a background task. When that task finishes, it
 * sets up either drawer or back-arrow navigation and starts LoadChartDataTask. LoadChartDataTask
 * sums the current month's totals off the UI thread, then in onPostExecute builds the
 * daily-expense and yearly-balance lines, adds pie, line, bar and line cards in that order, and
 * fades the list in. Later resumes rerun the task once the data-access objects exist, and each run
 * clears earlier cards first.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import br.com.galdator.controller.R;
import br.com.lanvato.cards.BarChartCard;
import br.com.lanvato.cards.LineChartCard;
import br.com.lanvato.cards.PieChartCard;
import br.com.lanvato.cardsui.views.CardUI;
import br.com.lanvato.dao.impl.BudgetItemCache;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.dao.impl.IncomeCache;
import br.com.lanvato.graficos.BarDespesasReceitasAnual;
import br.com.lanvato.graficos.DistribuicaoGraficoAtividade;
import br.com.lanvato.graficos.LinhaBalanco;
import br.com.lanvato.graficos.LinhaDespesa;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.TutorialDialogHelper;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaGraficosAtividade extends LegacyBaseActivity {

    /**
     * Looked up in onCreate and kept GONE until the first set of cards is ready.
     */
    CardUI cardsView;
    /**
     * Passed with drawer to setupDrawer; because it is optional, it stays null when the chosen
     * layout has no view with this id.
     */
    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    /**
     * Optional, so null in a layout without a drawer; onKeyDown checks for that before using it.
     */
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;
    /**
     * All four data-access fields are assigned on a background thread in onCreate and stay null
     * until that task finishes; daosCarregados keeps onResume from reading them earlier.
     */
    private br.com.lanvato.dao.DespesaDao expenseDao;
    private br.com.lanvato.dao.ControleRepeticaoDao recurringExpenseDao;
    private br.com.lanvato.dao.ControleRepeticaoDao2 incomeDao;
    private br.com.lanvato.dao.ReceitaFixaDao recurringIncomeDao;
    /**
     * Running sum of the twelve monthly balances of the current year, rebuilt by buildBalanceChart
     * and formatted into the balance card subtitle.
     */
    private double balance;
    /**
     * Keeps whether the drawer was set up, since drawerEnabled is cleared after setup;
     * onOptionsItemSelected uses it to choose between opening the drawer and finishing.
     */
    private boolean drawerMode;
    /**
     * Set in onCreate so the onResume that follows creation does not start a chart load of its own
     * while the first one is pending.
     */
    private boolean skipNextResume;
    // true once the DAO task's onPostExecute has run on the UI thread
    private boolean daosCarregados;

    /**
     * The key passed here is the same preference onCreate checks before calling this method.
     */
    private void showTutorial() {
        TutorialDialogHelper.mostrar(this,
                getString(R.string.graficos_tutorial),
                R.drawable.ic_insert_chart_white_48dp,
                PrincipalAtividade.class,
                "mostrarTutorialGraficos",
                true);
    }

    /**
     * One point per day of the current month, with y as that day's direct plus recurring expenses;
     * it is called from LoadChartDataTask.onPostExecute, so these queries run on the UI thread.
     */
    private com.echo.holographlibrary.Line buildDailyExpenseChart() {

        // Calendar months are zero-based, and this same value goes to DateUtils and the DAO calls.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        int daysInMonth = DateUtils.diasNoMes(month);
        // Starts at day 1 and moves one day per iteration, so x = i always matches the calendar
        // day being summed.
        Calendar calendar = DateUtils.criarData(1, month, year);
        double expenseTotal;

        Line l = new Line();
        LinePoint p;
        for (int i = 1; i <= daysInMonth; i++) {
            p = new LinePoint();
            // Day total = direct expenses of the day plus recurring ones checked against the
            // month's account list, with all three filters set to UserSession.filtroTodos.
            expenseTotal = expenseDao.somaDespesasDia(calendar, UserSession.filtroTodos, UserSession.filtroTodos, UserSession.filtroTodos)
                    .doubleValue() +
                    recurringExpenseDao.somaRecorrentesDia(calendar, UserSession.filtroTodos, UserSession.filtroTodos, UserSession.filtroTodos, expenseDao.listarContas(month, year)).doubleValue();
            p.setX(i);
            // intValue drops the fraction toward zero, e.g. a 87.6 total is plotted as 87.
            p.setY(new BigDecimal(expenseTotal).intValue());
            l.addPoint(p);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        l.setColor(getResources().getColor(R.color.vermelho));
        return l;
    }

    /**
     * Plots 12 points, x = 0..11 as the zero-based month, y = that month's income minus expenses
     * for the current year, with 0 as the account argument.
     */
    private com.echo.holographlibrary.Line buildBalanceChart() {
        int year = Calendar.getInstance().get(Calendar.YEAR);

        Line lineBalance = new Line();
        LinePoint p;
        double expenses;
        double revenues;
        BigDecimal balance;
        // Reset here so a repeated load does not add onto the previous year total.
        this.balance = 0;

        for (int i = 0; i < 12; i++) {
            p = new LinePoint();
            expenses = expenseDao.somaDespesasMesConta(i, year, 0).doubleValue();
            revenues = incomeDao.somaReceitasMesConta(i, year, 0).doubleValue();
            // Example: revenues 500.0 and expenses 320.5 give 179.5; the field grows by 179.5
            // while the point is plotted at 179.
            balance = new BigDecimal(revenues - expenses);
            this.balance += balance.doubleValue();
            p.setX(i);
            p.setY(balance.intValue());
            lineBalance.addPoint(p);
        }
        lineBalance.setColor(getResources().getColor(R.color.color1));
        return lineBalance;
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
    }

    public void loadCharts() {
        LoadChartDataTask loadDataTask = new LoadChartDataTask();
        loadDataTask.execute();
    }

    @Override
    protected int getLayoutResId() {
        // drawerEnabled comes from the base class and selects the layout variant with or without a
        // drawer.
        return drawerEnabled ? R.layout.cards_drawer : R.layout.cards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before the DAO task's onPostExecute passes listMenu and drawer to
        // setupDrawer.
        ButterKnife.inject(this);
        SessionTracker.registrar(this);

        if (canTintStatusBar()) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.graficos));
        getSupportActionBar().setHomeButtonEnabled(true);

        cardsView = (CardUI) findViewById(R.id.cardsview);
        // Stays hidden until LoadChartDataTask's onPostExecute fills it and fades it in.
        cardsView.setVisibility(View.GONE);

        skipNextResume = true;

        // inicializa os DAOs fora da thread principal
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread; none of these fields may be used until onPostExecute
                // sets daosCarregados.
                expenseDao = DespesaRepositoryFactory.criar(ListaGraficosAtividade.this);
                recurringExpenseDao = IncomeCache.criar(ListaGraficosAtividade.this);
                incomeDao = ExpenseCache.criar(ListaGraficosAtividade.this);
                recurringIncomeDao = BudgetItemCache.criar(ListaGraficosAtividade.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Set before loadCharts, so from now on onResume is allowed to reload as well.
                daosCarregados = true;
                updateLayout();
                // drawerEnabled is consumed here: it is cleared once the drawer is set up, and
                // drawerMode keeps the choice for the home button.
                if (drawerEnabled) {
                    drawerEnabled = false;
                    drawerMode = true;
                    setNavigationIcon(R.drawable.ic_menu_white_24dp);
                    setupDrawer(listMenu, drawer, 6);
                } else {
                    drawerMode = false;
                    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                balance = 0;
                loadCharts();

                // The preference defaults to true, so the tutorial keeps appearing until false is
                // stored under this key.
                if (prefs.getBoolean("mostrarTutorialGraficos", true))
                    showTutorial();

            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        // Back with the drawer open only closes the drawer and reports the key as handled; any
        // other key, or back with the drawer closed or absent, goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
            consumed = true;
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After the home case is handled, the item is still passed to the base class below.
            case android.R.id.home:
                if(drawerMode)
                    drawer.openDrawer(Gravity.START);
                else
                    finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate only clears skipNextResume; later resumes reload the
        // charts, but only after the DAO task has finished.
        if (!skipNextResume && daosCarregados) {
            this.balance = 0;
            loadCharts();
        } else
            skipNextResume = false;
    }

    /**
     * Sums the current month's totals in the background and builds the cards on the UI thread;
     * onPreExecute clears cards from an earlier run, so a reload replaces them rather than
     * appending.
     */
    private class LoadChartDataTask extends AsyncTask<Object, Object, Object> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes
         * visible on the UI thread.
         */
        BigDecimal expenseTotal;
        BigDecimal incomeTotal;
        String monthLabel;
        int month;
        int year;

        @Override
        protected Object doInBackground(Object... params) {
            final Calendar calendar = Calendar.getInstance();
            this.month = calendar.get(Calendar.MONTH);
            this.year = calendar.get(Calendar.YEAR);

            List<String> expenseAccounts = expenseDao.listarContas(month, year);
            // Month expense total = recurring expenses limited to the month's accounts plus direct
            // expenses, e.g. 1200.0 + 300.0 gives 1500.0.
            double expenseTotal = recurringExpenseDao.somaRecorrentesMes(month, year, expenseAccounts).doubleValue()
                    + expenseDao.somaDespesasMes(month, year).doubleValue();
            this.expenseTotal = new BigDecimal(expenseTotal);
            List<String> incomeAccounts = incomeDao.listarContasReceita(month, year);
            // Same pattern for income: fixed income over the month's income accounts plus direct
            // income for the month.
            double incomeTotal = recurringIncomeDao.somaReceitasFixasMes(month, year, incomeAccounts).doubleValue()
                    + incomeDao.somaReceitasMes(month, year).doubleValue();
            this.incomeTotal = new BigDecimal(incomeTotal);

            // Subtitle for the daily card: current month text, a space, then the formatted expense
            // total.
            monthLabel = UserSession.getMesAtual() + " " + Formatador.formatarMoeda(this.expenseTotal);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Line expenseChart;
            Line balanceChart;

            PieChartCard pieCard = new PieChartCard(getString(R.string.card_grafico_pie), ListaGraficosAtividade.this, null);
            pieCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListaGraficosAtividade.this, DistribuicaoGraficoAtividade.class);
                    intent.putExtra("situacao", getString(R.string.todos));
                    intent.putExtra("capital", getString(R.string.todos));
                    startActivity(intent);

                }
            });
            cardsView.addCard(pieCard);

            LineChartCard dailyChartCard;

            expenseChart = buildDailyExpenseChart();
            dailyChartCard = new LineChartCard(getString(R.string.despesa_mes_x_dia), monthLabel,
                    getString(R.string.este_mes), expenseChart, ListaGraficosAtividade.this);

            dailyChartCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen only when SessionTracker.habilitado is true;
                    // otherwise a notice dialog is shown.
                    if (SessionTracker.habilitado) {
                        Intent intent = new Intent(ListaGraficosAtividade.this, LinhaDespesa.class);
                        intent.putExtra("situacao", getString(R.string.todos));
                        intent.putExtra("capital", getString(R.string.todos));
                        intent.putExtra("tipoDespesa", getString(R.string.todos));
                        startActivity(intent);
                    } else {
                        DialogUtils.mostrarAviso(ListaGraficosAtividade.this, 1);
                    }

                }
            });
            cardsView.addCard(dailyChartCard);

            // Uses the month totals computed in doInBackground.
            BarChartCard expenseRevenuesChart =
                    new BarChartCard(getString(R.string.balanco_anual_mes), expenseTotal, incomeTotal, ListaGraficosAtividade.this);
            expenseRevenuesChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionTracker.habilitado) {
                        Intent barChartYearlyIntent = new Intent(ListaGraficosAtividade.this, BarDespesasReceitasAnual.class);
                        barChartYearlyIntent.putExtra("situacao", getString(R.string.todos));
                        barChartYearlyIntent.putExtra("capital", getString(R.string.todos));
                        startActivity(barChartYearlyIntent);
                    } else {
                        DialogUtils.mostrarAviso(ListaGraficosAtividade.this, 1);
                    }
                }
            });
            cardsView.addCard(expenseRevenuesChart);

            // Must run before the subtitle is built, because buildBalanceChart fills the balance
            // field that the subtitle formats.
            balanceChart = buildBalanceChart();
            String cardSubtitle = UserSession.getMesAtual() + Formatador.formatarMoeda(balance);
            LineChartCard yearlyExpensesCard = new LineChartCard(getString(R.string.balanco), cardSubtitle,
                    getString(R.string.balanco_anual), balanceChart, ListaGraficosAtividade.this);
            yearlyExpensesCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SessionTracker.habilitado) {
                        Intent intent = new Intent(ListaGraficosAtividade.this, LinhaBalanco.class);
                        startActivity(intent);
                    } else {
                        DialogUtils.mostrarAviso(ListaGraficosAtividade.this, 1);
                    }

                }
            });
            cardsView.addCard(yearlyExpensesCard);

            // Refreshes after all four cards are added, then shows and fades in the view hidden in
            // onCreate.
            cardsView.refresh();

            Animation fadeInFast = AnimationUtils.loadAnimation(ListaGraficosAtividade.this, R.anim.fade_in_fast);
            cardsView.setVisibility(View.VISIBLE);
            cardsView.startAnimation(fadeInFast);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a reload from onResume from stacking a second set of cards.
            cardsView.setSwipeable(false);
            cardsView.clearCards();

        }

    }

}
