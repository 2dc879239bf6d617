/*
 * Shows a year of month-by-month figures for one account, or for all accounts, either as summary
 * cards or as a line graph with a list, and two header tabs switch between the views. initViews
 * reads situacao, conta and modo from the intent extras, sets the header colors and wires the tab
 * listeners. onResume then loads whichever mode is active. Each mode runs an AsyncTask that fills
 * twelve entries off the UI thread and draws them in onPostExecute. The tasks, the tab listeners
 * and the filter dialog share the mutable fields ano, mes, conta, situacao, modo and cor, and the
 * dialog rewrites conta and situacao before it reloads.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.FaturaAdapter;
import br.com.lanvato.cards.ResumoCard;
import br.com.lanvato.cardsui.views.CardUI;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.models.Invoice;
import br.com.lanvato.models.ResumoMes;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class VisaoGeralContasAtividade extends LegacyBaseActivity {
    @InjectView(R.id.primeiraFatura)
    TextView primeiraFatura;

    @InjectView(R.id.segundaFatura)
    TextView segundaFatura;

    @InjectView(R.id.terceiraFatura)
    TextView terceiraFatura;

    @InjectView(R.id.quartaFatura)
    TextView quartaFatura;

    @InjectView(R.id.quintaFatura)
    TextView quintaFatura;

    @InjectView(R.id.sextaFatura)
    TextView sextaFatura;

    @InjectView(br.com.galdator.controller.R.id.title)
    TextView titulo;

    @InjectView(R.id.linegraph)
    LineGraph li;

    @InjectView(R.id.listaFaturas)
    ListView listaSaldos;

    @InjectView(R.id.headerGrafico)
    LinearLayout headerGrafico;

    @InjectView(R.id.header)
    LinearLayout header;

    @InjectView(R.id.textVisaoGeral)
    TextView textVisaoGeral;

    @InjectView(R.id.textGrafico)
    TextView textGrafico;
    /**
     * Mode codes compared against modo. The "tipo" extra can replace the starting value, and
     * Bundle.getInt returns 0 when that key is missing, which selects overview mode.
     */
    static int MODO_VISAO_GERAL = 0;
    static int MODO_GRAFICO = 1;
    int modo = MODO_VISAO_GERAL;

    private CardUI cardUI;
    /**
     * ano and mes are read once in initViews. mes is zero-based like Calendar.MONTH, which matches
     * the loop indices 0 to 11 used by both tasks.
     */
    int ano;
    int mes;
    AccountDao contaRepositorio;
    ControleRepeticaoDao2 receitaRepositorio;
    DespesaDao despesaRepositorio;

    int cor;
    String conta;
    String situacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initViews, because initViews uses headerGrafico, header and
        // the tab text views right away.
        ButterKnife.inject(this);
        SessionTracker.track(this);

        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();

        // The card container is not an injected field, so it is looked up here after the layout is
        // in place.
        cardUI = (CardUI) findViewById(R.id.cardsview);
        Calendar c = Calendar.getInstance();

        ano = c.get(Calendar.YEAR);
        mes = c.get(Calendar.MONTH);

        contaRepositorio = AccountCache.getInstance(this);
        receitaRepositorio = ExpenseCache.getInstance(this);
        despesaRepositorio = DespesaRepositoryFactory.getInstance(this);
        // Hidden first. updateModeButtons then sets the graph header and the card visibility from
        // modo.
        headerGrafico.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            situacao = extras.getString("situacao");
            conta = extras.getString("capital");
            modo = extras.getInt("tipo");
        }

        if (!conta.equals(getString(R.string.todos)))
            cor = contaRepositorio.buscarPorNome(conta).getCor();

        getSupportActionBar().setTitle(conta);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Only styles the tabs here. The first data load happens in onResume, which follows
        // onCreate.
        updateModeButtons();

        textVisaoGeral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when switching, so tapping the tab that is already active does not
                // reload.
                if (modo == MODO_GRAFICO) {
                    modo = MODO_VISAO_GERAL;
                    updateModeButtons();
                    loadCards();
                }
            }
        });

        textGrafico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modo == MODO_VISAO_GERAL) {
                    modo = MODO_GRAFICO;
                    updateModeButtons();
                    loadGrafico();
                }
            }
        });

        // The header takes the account color. On devices that allow it, the status bar takes the
        // darker shade from ColorUtils.getCorEscura.
        header.setBackgroundColor(ColorUtils.getCor(cor, this));

        if (supportsStatusBarColor()) {
            getWindow().setStatusBarColor(Color.parseColor(ColorUtils.toHex(ColorUtils.getCorEscura(cor, this))));
        }
    }

    /**
     * Starts a new task on every call, and each task fills its own list before touching the UI.
     */
    public void loadCards() {
        new LoadResumoTask().execute();
    }

    public void loadGrafico() {
        new LoadSaldosTask().execute();
    }

    /**
     * Builds twelve monthly balances in the background, then fills the list and the graph on the
     * UI thread.
     */
    private class LoadSaldosTask extends AsyncTask<Object, Object, Object> {
        List<Invoice> saldos;

        @Override
        protected Object doInBackground(Object[] params) {
            saldos = new ArrayList<Invoice>();

            for (int indice = 0; indice < 12; indice++) {
                Invoice fatura = new Invoice();

                // Picks a source by comparing the month to the current month. In March, mes is 2,
                // so months 0 and 1 use the closed balance, month 2 uses the current balance and
                // months 3 to 11 use the forecast. The month name gets a suffix for the current
                // and forecast cases.
                if (mes == indice) {
                    fatura.setDescricao(DateUtils.getNomeMes(indice, VisaoGeralContasAtividade.this) + "(" + getString(R.string.saldo_atual) + ")");
                    fatura.setValor(contaRepositorio.getSaldoAtual(conta));
                } else if (indice < mes) {
                    fatura.setDescricao(DateUtils.getNomeMes(indice, VisaoGeralContasAtividade.this));
                    fatura.setValor(contaRepositorio.getSaldoMes(conta, indice, ano));
                } else if (indice > mes) {
                    fatura.setDescricao(DateUtils.getNomeMes(indice, VisaoGeralContasAtividade.this) + "(" + getString(R.string.previsto) + ")");
                    fatura.setValor(contaRepositorio.getSaldoPrevisto(conta, indice, ano));
                }

                saldos.add(fatura);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            listaSaldos.setAdapter(new FaturaAdapter(VisaoGeralContasAtividade.this, R.layout.fatura_item, saldos));

            // Each point has the month index as x and the balance truncated by intValue as y. min
            // and max start at 0, so the y range always includes zero. For balances of -50 and 300
            // the range is -50 to 301. For balances of 100 to 400 it is 0 to 401.
            Line series = new Line();
            int min = 0;
            int max = 0;

            li.removeAllLines();
            for (int i = 0; i < saldos.size(); i++) {
                LinePoint p1 = new LinePoint();

                p1.setX(i);
                int valor = saldos.get(i).getValor().intValue();
                p1.setY(valor);
                series.addPoint(p1);

                if (valor > max) {
                    max = valor;
                }

                if (valor < min) {
                    min = valor;
                }
            }

            series.setColor(getResources().getColor(R.color.branco));
            li.setLineToFill(0);
            li.addLine(series);
            // The +1 keeps the range non-empty even when every balance is 0, which gives 0 to 1.
            li.setRangeY(min, max + 1);

            // Six axis labels, each covering two months of the twelve points.
            primeiraFatura.setText(getString(R.string.jan_fev));
            segundaFatura.setText(getString(R.string.mar_abr));
            terceiraFatura.setText(getString(R.string.mai_jun));
            quartaFatura.setText(getString(R.string.jul_ago));
            quintaFatura.setText(getString(R.string.set_out));
            sextaFatura.setText(getString(R.string.nov_dez));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            li.removeAllLines();
            li.setMostrarPontos(true);
            titulo.setText(R.string.saldo_contas);
        }
    }

    /**
     * Builds one summary per month. Income and expense totals always use the same query with
     * situacao and conta, and only the accumulated value changes by month, following the same
     * past, current and forecast rule as the balance task.
     */
    private class LoadResumoTask extends AsyncTask<Object, Object, Object> {
        List<ResumoMes> resumos;

        @Override
        protected Object doInBackground(Object[] params) {
            resumos = new ArrayList<ResumoMes>();

            for (int indice = 0; indice < 12; indice++) {
                ResumoMes r = new ResumoMes();
                r.setMes(indice);

                if (mes == indice) {
                    r.setValorReceita(receitaRepositorio.getTotalReceitas(indice, ano, situacao, conta));
                    r.setValorDespesa(despesaRepositorio.getTotalDespesas(indice, ano, situacao, conta));
                    r.setValorAcumulado(contaRepositorio.getSaldoAtual(conta));
                } else if (indice < mes) {
                    r.setValorReceita(receitaRepositorio.getTotalReceitas(indice, ano, situacao, conta));
                    r.setValorDespesa(despesaRepositorio.getTotalDespesas(indice, ano, situacao, conta));
                    r.setValorAcumulado(contaRepositorio.getSaldoMes(conta, indice, ano));
                } else if (indice > mes) {
                    r.setValorReceita(receitaRepositorio.getTotalReceitas(indice, ano, situacao, conta));
                    r.setValorDespesa(despesaRepositorio.getTotalDespesas(indice, ano, situacao, conta));
                    r.setValorAcumulado(contaRepositorio.getSaldoPrevisto(conta, indice, ano));
                }

                resumos.add(r);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Clears again right before adding, so the container holds exactly the twelve new
            // cards, and refresh then draws them.
            cardUI.clearCards();
            for (ResumoMes r : resumos) {
                ResumoCard c = new ResumoCard(VisaoGeralContasAtividade.this, r);
                cardUI.addCard(c);
            }

            cardUI.refresh();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Turns off swiping and card animation before the new cards arrive.
            cardUI.setSwipeable(false);
            cardUI.clearCards();
            cardUI.setmAnimation(false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.visao_geral_contas;
    }

    /**
     * Makes the active tab bold and white and dims the other one. Typeface.create with NORMAL
     * derives a non-bold face to undo earlier bolding. Overview mode shows the cards with a
     * fade-in. Graph mode fades the cards out, hides them and shows the graph header.
     */
    public void updateModeButtons() {

        if (modo == MODO_VISAO_GERAL) {

            textVisaoGeral.setTypeface(textVisaoGeral.getTypeface(), Typeface.BOLD);
            textVisaoGeral.setTextColor(getResources().getColor(R.color.branco));
            textGrafico.setBackgroundColor(getResources().getColor(R.color.transparent));
            textGrafico.setTextColor(getResources().getColor(R.color.white_54));
            textGrafico.setTypeface(Typeface.create(textGrafico.getTypeface(), Typeface.NORMAL));
            headerGrafico.setVisibility(View.GONE);
            cardUI.setVisibility(View.VISIBLE);
            cardUI.startAnimation(AnimationUtils.loadAnimation(VisaoGeralContasAtividade.this, R.anim.fadein));

        } else {
            textGrafico.setTypeface(textGrafico.getTypeface(), Typeface.BOLD);
            textGrafico.setTextColor(getResources().getColor(R.color.branco));
            textVisaoGeral.setBackgroundColor(getResources().getColor(R.color.transparent));
            textVisaoGeral.setTextColor(getResources().getColor(R.color.white_54));
            textVisaoGeral.setTypeface(Typeface.create(textVisaoGeral.getTypeface(), Typeface.NORMAL));
            cardUI.setVisibility(View.GONE);
            cardUI.startAnimation(AnimationUtils.loadAnimation(VisaoGeralContasAtividade.this, R.anim.fadeout));
            headerGrafico.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and config opens the filter dialog. Every case still falls
        // through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.config:
                showFilterDialog();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        builder.setTitle(R.string.filtro);

        View view = inflater.inflate(R.layout.filtro_calendario, null);

        //Inicia o spinner de situações
        final Spinner spinnerSituacao = (Spinner) view.findViewById(R.id.situacao);
        ArrayAdapter<CharSequence> situacaoAdapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        situacaoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSituacao.setAdapter(situacaoAdapter);

        final Spinner spinnerConta = (Spinner) view.findViewById(R.id.conta);

        List<String> nomeContas = contaRepositorio.listarNomes();
        List<String> nomesSpinner = new ArrayList<>();
        nomesSpinner.add(getString(R.string.todos));

        for (String nome : nomeContas)
            nomesSpinner.add(nome);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nomesSpinner);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConta.setAdapter(spinnerArrayAdapter);

        builder.setView(view).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The new filter values are stored before the reload starts, and the task reads
                // conta and situacao when it runs in the background.
                situacao = spinnerSituacao.getSelectedItem().toString();
                conta = spinnerConta.getSelectedItem().toString();

                if (modo == MODO_VISAO_GERAL) {
                    loadCards();
                } else {
                    loadGrafico();
                }

                getSupportActionBar().setTitle(conta);

                if (!conta.equals(getString(R.string.todos))) {
                    cor = contaRepositorio.buscarPorNome(conta).getCor();
                    header.setBackgroundColor(ColorUtils.getCor(cor, VisaoGeralContasAtividade.this));

                    if (supportsStatusBarColor()) {
                        getWindow().setStatusBarColor(Color.parseColor(ColorUtils.toHex(ColorUtils.getCorEscura(cor, VisaoGeralContasAtividade.this))));
                    }

                    // Runs again so the tab styles and the fade animation match the current mode
                    // after the header changes color.
                    updateModeButtons();
                } else {
                    cor = 1;
                    header.setBackgroundColor(ContextCompat.getColor(VisaoGeralContasAtividade.this, R.color.azul500));

                    if (supportsStatusBarColor()) {
                        getWindow().setStatusBarColor(Color.parseColor("#2196F3"));
                    }

                    updateModeButtons();
                }
            }
        })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.create().show();
    }

    /**
     * Reloads the active mode each time the screen resumes. That covers the first display after
     * onCreate and any return from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (modo == MODO_VISAO_GERAL) {
            loadCards();
        } else {
            loadGrafico();
        }
    }
}
