/*
 * Shows a screen of four chart cards that summarize the current month's expenses and income and
 * the year's monthly balance. onCreate hides the card list and loads the four DAO instances on a
 * background task. That task's onPostExecute marks the DAOs as loaded, sets up either drawer mode
 * or back-arrow mode, and starts PreencherCards. PreencherCards clears the cards, totals this
 * month's expenses and income off the UI thread, then builds the pie, daily-expense line,
 * income-versus-expense bar and balance line cards and fades the list in. Later resumes repeat the
 * fill, and three of the four card clicks open a detail chart only for subscribers.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import br.com.cardsui.views.CardUI;
import br.com.galdator.cards.CardBarMes;
import br.com.galdator.cards.CardGraficoItem;
import br.com.galdator.cards.CardGraficoPie;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.graficos.BarDespesasReceitasAnual;
import br.com.brivirix.graficos.DistribuicaoGraficoAtividade;
import br.com.brivirix.graficos.LinhaBalanco;
import br.com.brivirix.graficos.LinhaDespesa;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * Tela com cards de gráficos
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaGraficosAtividade extends BaseAtividadeCompat {

    /**
     * This container is hidden in onCreate and becomes visible only after PreencherCards has added
     * every card.
     */
    CardUI mCardView;

    /**
     * Filled by ButterKnife.inject; it is optional, so it is null when the current layout has no
     * such view.
     */
    @InjectView(R.id.listMenu) @Optional
    ListView listMenu;

    /**
     * Null when the layout has no drawer. onKeyDown checks for null, while the home button opens
     * the drawer only when mMenuClick is true.
     */
    @InjectView(R.id.drawer) @Optional
    DrawerLayout drawer;

    //indica se o icone da action bar abre o menu
    private boolean mMenuClick;

    /**
     * True from onCreate until the first onResume, which skips its refill because the startup task
     * fills the cards itself.
     */
    private boolean isOnCreate;

    // true once the DAO task's onPostExecute has run on the UI thread
    private boolean daosCarregados;

    /**
     * All four DAOs stay null until the startup task's doInBackground assigns them, so nothing may
     * query them before daosCarregados is set.
     */
    private DespesaFixaDAO despesaFixaDAO;
    private ReceitaFixaDAO receitaFixaDAO;
    private DespesaDAO despesaDAO;
    private ReceitaDAO receitaDAO;

    /**
     * Holds the year's summed monthly balance, which gerarGraficoBalancoLinha rebuilds and the
     * balance card displays.
     */
    private double valorBalanco;
    
    /**
     * Função disparada quando a atividade é criada
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Injetando elementos da atividade
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.graficos));
        getSupportActionBar().setHomeButtonEnabled(true);

        // Kept hidden until PreencherCards fades it in after adding the cards.
        mCardView = (CardUI) findViewById(R.id.cardsview);
        mCardView.setVisibility(View.GONE);

        isOnCreate = true;

        // The DAO instances are obtained off the UI thread, and everything that needs them runs in
        // onPostExecute, back on the UI thread.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                despesaDAO = DespesaDAOImpl.getInstancia(ListaGraficosAtividade.this);
                despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(ListaGraficosAtividade.this);
                receitaDAO = ReceitaDAOImpl.getInstancia(ListaGraficosAtividade.this);
                receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(ListaGraficosAtividade.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Set before the first fill so that later onResume calls know the DAOs are usable.
                daosCarregados = true;

                init();

                // nDrawerVisible picks drawer mode, where the home icon becomes a menu that opens
                // the drawer; otherwise the icon is a back arrow that finishes the activity.
                if(nDrawerVisible){

                    nDrawerVisible = false;

                    //clicou em abrir o menu, trocar icone
                    mMenuClick = true;
                    setActionBarIcon(R.drawable.ic_menu_white_24dp);
                    preencherMenu(listMenu, drawer, 6);

                }else{
                    //clicou em voltar
                    mMenuClick = false;
                    setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                // The balance is zeroed before each fill, and gerarGraficoBalancoLinha zeroes it
                // again before summing.
                valorBalanco = 0;

                preencherCards();

                //Modo tutorial
                boolean mostrarTutorial = pref.getBoolean("mostrarTutorialGraficos", true);
                // The preference defaults to true, so the tutorial shows until that key is stored
                // as false; showTutorial passes the same key to the dialog.
                if(mostrarTutorial) {
                    showTutorial();
                }
            }

        }.execute();

    }


    /**
     * Mostra o dialogo com o tutorial
     */
    private void showTutorial(){

        //Mostrar o dialog com o tutorial
        DialogTutorial.mostrarDialog(this,
                getString(R.string.graficos_tutorial),
                R.drawable.ic_insert_chart_white_48dp,
                PrincipalAtividade.class,
                "mostrarTutorialGraficos",
                true);

    }

    /**
     * Each call creates a new PreencherCards task, because an AsyncTask instance can be executed
     * only once.
     */
    public void preencherCards() {

        PreencherCards preencherCards = new PreencherCards();
        preencherCards.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refills only on resumes after the first, and only once the DAOs exist. A resume before
        // the startup task finishes does nothing, because that task fills the cards itself.
        if(!isOnCreate && daosCarregados) {

            valorBalanco = 0;

            preencherCards();

        }else{
            isOnCreate = false;
        }

    }

    /**
     * Adds nothing to the base init; the startup task's onPostExecute calls it.
     */
    @Override
    public void init() {
        super.init();

    }

    /**
     * Preenche os cards de gráficos
     */
    private class PreencherCards extends AsyncTask<Object, Object, Object>{

        /**
         * These are computed in doInBackground and read in onPostExecute. mes is Calendar's
         * zero-based month, so January is 0.
         */
        BigDecimal valorReceitas;
        BigDecimal valorDespesas;
        String sValorDespesas;
        int mes;
        int ano;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the queries and empties the list, so a refill does not
            // duplicate the four cards.
            mCardView.setSwipeable(false);
            mCardView.clearCards();
        }

        @Override
        protected Object doInBackground(Object... params) {

             Calendar calendar = Calendar.getInstance();
                    mes = calendar.get(Calendar.MONTH);
                    ano = calendar.get(Calendar.YEAR);

            // The ids that the expense DAO lists for this month are passed to the fixed-expense
            // total, which is then added to the regular expense total.
            List<String> idsExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
            double valor = despesaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                    + despesaDAO.getSaldoTotal(mes, ano).doubleValue();

            // new BigDecimal(double) keeps the double's exact binary value; the formatted label
            // and the bar card both use this value.
            valorDespesas = new BigDecimal(valor);

            //totais da receita
            idsExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
            // Income uses the same two-part sum as expenses, but with the income DAOs.
            valor = receitaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                    + receitaDAO.getSaldoTotal(mes, ano).doubleValue();

            valorReceitas = new BigDecimal(valor);

            // Label for the daily line card, made of the currency prefix, a space and the
            // formatted monthly expense.
            sValorDespesas = MOEDA + " " + StringUtils.formatNumero(valorDespesas.doubleValue());

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, and the two chart builders called below also query the DAOs
            // from here.
            super.onPostExecute(result);

            /**
             * Card com grafico pie de totais
             */
            CardGraficoPie cardGraficoPie = new CardGraficoPie(
                    getString(R.string.card_grafico_pie),
                    ListaGraficosAtividade.this,
                    null);

            //Clicar no grafico
            cardGraficoPie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The pie card opens its chart without a subscription check; situacao and
                    // capital are both set to the localized "all" string.
                    Intent i = new Intent(ListaGraficosAtividade.this, DistribuicaoGraficoAtividade.class);
                            i.putExtra("situacao", getString(R.string.todos));
                            i.putExtra("capital", getString(R.string.todos));
                            startActivity(i);

                }
            });

            mCardView.addCard(cardGraficoPie);

            /**
             * Grafico de linhas
             */
            CardGraficoItem cardGraficoLinha = new CardGraficoItem(
                    getString(R.string.despesa_mes_x_dia),
                    sValorDespesas,
                    getString(R.string.este_mes),
                    gerarGraficoDespesaLinhaMes(),
                    ListaGraficosAtividade.this
            );

            //Clicar no grafico
            cardGraficoLinha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Non-subscribers get the purchase dialog instead of the detailed chart, and
                    // the bar and balance cards use the same check.
                    if (AssinaturaUtils.ASSINANTE) {

                        Intent iline = new Intent(ListaGraficosAtividade.this, LinhaDespesa.class);
                                iline.putExtra("situacao", getString(R.string.todos));
                                iline.putExtra("capital", getString(R.string.todos));
                                iline.putExtra("tipoDespesa", getString(R.string.todos));
                                startActivity(iline);

                    }else{

                        DialogCompra.showPremium(ListaGraficosAtividade.this, 1);
                    }

                }
            });

            mCardView.addCard(cardGraficoLinha);

            /**
             * Grafico barra receitas x despesas
             */
            CardBarMes cardBarMes = new CardBarMes(
                    getString(R.string.balanco_anual_mes),
                    valorDespesas,
                    valorReceitas,
                    ListaGraficosAtividade.this);

            //Clicar no grafico
            cardBarMes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(AssinaturaUtils.ASSINANTE) {
                        Intent i = new Intent(ListaGraficosAtividade.this, BarDespesasReceitasAnual.class);
                                i.putExtra("situacao", getString(R.string.todos));
                                i.putExtra("capital", getString(R.string.todos));
                                startActivity(i);
                    }else{

                        DialogCompra.showPremium(ListaGraficosAtividade.this, 1);
                    }

                }
            });

            mCardView.addCard(cardBarMes);

            /**
             * Card linha balanço
             */
            Line line = gerarGraficoBalancoLinha();
             // gerarGraficoBalancoLinha must run first, because it sets the valorBalanco that is
             // formatted here.
             String sBalanco = MOEDA + StringUtils.formatNumero(valorBalanco);

            CardGraficoItem cardLinhaBalanco = new CardGraficoItem(
                    getString(R.string.balanco),
                    sBalanco,
                    getString(R.string.balanco_anual),
                    line,
                    ListaGraficosAtividade.this
            );

            //Clicar no grafico
            cardLinhaBalanco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AssinaturaUtils.ASSINANTE) {

                        Intent i = new Intent(ListaGraficosAtividade.this, LinhaBalanco.class);
                                startActivity(i);

                    }else{

                        DialogCompra.showPremium(ListaGraficosAtividade.this, 1);
                    }

                }
            });

            mCardView.addCard(cardLinhaBalanco);

            // Cards were added in the order pie, daily line, bar, balance; after the refresh the
            // list becomes visible with a fast fade-in.
            mCardView.refresh();

            Animation anim = AnimationUtils.loadAnimation(ListaGraficosAtividade.this, R.anim.fade_in_fast);
            mCardView.setVisibility(View.VISIBLE);
            mCardView.startAnimation(anim);
        }
    }


    /**
     * Retorna o gráfico de despesas por dia do mês atual
     */
    private Line gerarGraficoDespesaLinhaMes(){

        // Month and year come from a fresh Calendar, separate from the mes and ano captured by
        // PreencherCards.
        int mes = Calendar.getInstance().get(Calendar.MONTH);
        int ano = Calendar.getInstance().get(Calendar.YEAR);

        //pegando o numero de dias do mes
        int size = DateUtils.numeroDiasMes(mes);
        // The calendar starts at day 1 of the current month and the loop advances it one day per
        // point, so X runs from 1 to size.
        Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);

        Line l = new Line();
        for (int i = 1; i <= size; i++){

            LinePoint p = new LinePoint();

            //recuperando total de despesas do mes por dia
            double valor = despesaDAO.getValorData(calendar, TODOS, TODOS, TODOS).doubleValue();
                   // Each day's point adds that date's fixed expenses to its regular ones, and the
                   // id list is queried again on every iteration.
                   valor += despesaFixaDAO.getValorData(calendar, TODOS, TODOS, TODOS, despesaDAO.getIdsDespesasFixas(mes, ano)).doubleValue();

                   p.setX(i);
                   // Y is truncated toward zero, so a day totalling 87.90 is plotted as 87.
                   p.setY(new BigDecimal(valor).intValue());
                   l.addPoint(p);

            calendar.add(Calendar.DAY_OF_MONTH, 1);

        }
        l.setColor(getResources().getColor(R.color.vermelho));

        return l;
    }

    /**
     * Retorna o gráfico de balanço anual
     */
    private Line gerarGraficoBalancoLinha(){

        int ano = Calendar.getInstance().get(Calendar.YEAR);
        // One point per month, and i is used directly as Calendar's zero-based month index.
        int size = 12;

        Line l = new Line();
        valorBalanco = 0;
        for (int i = 0; i < size; i++){

            LinePoint p = new LinePoint();

            //Recuperando despesas
            double valorDespesas = despesaDAO.getSaldoTotal(i, ano, 0).doubleValue();

            //Recuperando receitas
            double valorReceita = receitaDAO.getSaldoTotal(i, ano, 0).doubleValue();

            //Balanço do mês
            BigDecimal balanco = new BigDecimal(valorReceita - valorDespesas);
            // Sums the unrounded monthly balances while the points below are truncated. Months of
            // 300.40 and -120.90 give a total of 179.50 but points of 300 and -120.
            valorBalanco += balanco.doubleValue(); //Salvando o balanço anual

            p.setX(i);
            p.setY(balanco.intValue());
            l.addPoint(p);

        }

        l.setColor(getResources().getColor(R.color.color1));

        return l;
    }


    /**
     * Layout da atividade
     */
    @Override
    protected int getLayoutResource() {

        // Chooses the drawer layout only when nDrawerVisible is set; otherwise the plain cards
        // layout is used.
        return nDrawerVisible ? R.layout.cards_drawer :  R.layout.cards;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:

                // mMenuClick is true only in drawer mode; otherwise home finishes the activity.
                // super is still called for every item.
                if(mMenuClick) {

                    drawer.openDrawer(GravityCompat.START);

                }else{
                    finish();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back with the drawer open only closes the drawer and returns false without passing the
        // key to super; every other key goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
