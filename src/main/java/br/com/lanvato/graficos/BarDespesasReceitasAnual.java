/*
 * Shows a yearly bar chart with a bar from despesas.a and one from receitas.b for each month where
 * either value is non-zero, and switches to a per-category list when a bar is tapped. onCreate
 * sets up the views and DAOs, fixes the current year, wires the arrows and draws. The year arrows
 * and the filter dialog change year, situacao or capital and redraw through drawBars. drawBars
 * rebuilds entries in step with the bars, so a tapped bar's index picks the month, year and kind
 * that showBarDetails passes to despesas.c or receitas.c. The graph and the detail list share the
 * screen and are swapped with fade animations.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.LancamentoReceitaAdapter;
import br.com.lanvato.a.LancamentoTipoAdapter;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.CategoryRepositoryFactory;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.InvestmentCache;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.c.CardInvoiceDao;
import br.com.lanvato.d.CategoryTotal;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.views.activities.LegacyBaseActivity;

import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.Bar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class BarDespesasReceitasAnual extends LegacyBaseActivity {

    private BarGraph barGraph;
    private DespesaDao despesas;
    private ControleRepeticaoDao2 receitas;
    private TipoDespesaDao saldos;
    private CardInvoiceDao orcamentos;
    private AccountDao contas;
    // Filter values passed to every DAO query. They come from the launching intent's extras and
    // are replaced by the filter dialog's spinner text; with no extras they stay null until the
    // dialog is used.
    String situacao;
    String capital;
    private RelativeLayout layoutBar;
    private LinearLayout tipoLayout;
    private TextView tipoTitle;
    private ImageView graphButton;
    private HorizontalScrollView scrollGraph;
    // Year whose bars are drawn; it starts at the current calendar year and moves by one per arrow
    // tap, with no bound.
    int year;
    // Chooses the slide-in direction of the year label: true after nextYear, false after
    // previousYear.
    boolean forward;
    boolean ready = true;
    // One entry per bar, in bar order: month, year and type (1 = despesa, 2 = receita)
    List<List<Integer>> entries;

    // Swaps the graph for the category list and fills it for the tapped bar. position is the index
    // reported by the graph. It only matches an entry because drawBars adds entries and bars in
    // the same order.
    private void showBarDetails(int position) {
        scrollGraph.setVisibility(View.GONE);
        scrollGraph.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
        tipoLayout.setVisibility(View.VISIBLE);
        tipoLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        List<Integer> dados = entries.get(position);
        List<CategoryTotal> items;
        // Kind 1 queries despesas.c. Any other kind queries receitas.c, and drawBars only ever
        // sets kind 2 besides 1. Both adapters get the same last argument, 1.
        if (dados.get(2) == 1) {
            items = despesas.c(dados.get(0), dados.get(1), situacao, capital);
            tipoTitle.setText(getString(R.string.extrato_despesa_titulo) + " - " + getString(R.string.por_tipo));
            ListView top = (ListView) findViewById(R.id.listTipo);
            top.setAdapter(new LancamentoTipoAdapter(this, items, 1));
        } else {
            items = receitas.c(dados.get(0), dados.get(1), situacao, capital);
            tipoTitle.setText(getString(R.string.extrato_receita_titulo) + " - " + getString(R.string.por_tipo));
            ListView top = (ListView) findViewById(R.id.listTipo);
            top.setAdapter(new LancamentoReceitaAdapter(this, items, 1));
        }
    }

    // Rebuilds the whole chart for the current year and filters. Old bars and entries are cleared
    // first so indices start again at zero; if stale entries were left in front, every later tap
    // would map onto an old month.
    private void drawBars() {
        barGraph.removeAll();
        entries.clear();
        ArrayList<Bar> bars = new ArrayList<Bar>();
        // Each of the twelve months is read once from each DAO. Both bars are built up front and
        // kept only if at least one of the two values is non-zero.
        for (int mes = 0; mes < 12; mes++) {
            BigDecimal despesaValor = despesas.a(mes, year, situacao, capital);
            Bar despesa = new Bar();
            despesa.setColor(this.getResources().getColor(R.color.vermelho));
            despesa.setName(DateUtils.a(mes, this));
            despesa.setValue(despesaValor.floatValue());

            BigDecimal receitaValor = receitas.b(mes, year, situacao, capital);
            Bar receita = new Bar();
            receita.setColor(this.getResources().getColor(R.color.verde));
            receita.setName(DateUtils.a(mes, this));
            receita.setValue(receitaValor.floatValue());
            // A month is shown as a pair or not at all, receita before despesa, and each bar gets
            // an entry holding its month, year and kind. For example, if only two months have
            // data, bars holds four bars and entries holds four matching triples.
            if ((despesaValor.doubleValue() != 0) || (receitaValor.doubleValue() != 0)) {
                List<Integer> receitaEntry = new ArrayList<Integer>();
                receitaEntry.add(mes);
                receitaEntry.add(year);
                receitaEntry.add(2);
                entries.add(receitaEntry);
                bars.add(receita);
                List<Integer> despesaEntry = new ArrayList<Integer>();
                despesaEntry.add(mes);
                despesaEntry.add(year);
                despesaEntry.add(1);
                entries.add(despesaEntry);
                bars.add(despesa);
            }
        }
        // With no bars, the container is hidden. Otherwise it is sized at 130 per bar, so three
        // active months give six bars and a width of 780, which the horizontal scroll view can
        // move across.
        if (bars.isEmpty()) {
            layoutBar.setVisibility(View.GONE);
        } else {
            int width = bars.size() * 130;
            layoutBar.setVisibility(View.VISIBLE);
            layoutBar.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        barGraph.setBars(bars);
        barGraph.setMoeda(UserSession.a());
        // The listener is replaced on every redraw and forwards the index of the tapped bar.
        barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

            @Override
            public void onClick(int index) {
                showBarDetails(index);
            }
        });
    }

    // Sets year from the device clock and shows it without animation. It must run before the first
    // drawBars, which reads year.
    private void showCurrentYear() {
        TextView mesNome = (TextView) findViewById(R.id.mesNome);
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        mesNome.setText(String.valueOf(year));
    }

    // imageView2 moves forward one year and imageView1 back one. graphButton hides the category
    // list and fades the graph back in, the reverse of showBarDetails.
    private void setupListeners() {
        ((ImageView) findViewById(R.id.imageView2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextYear();
            }
        });

        ((ImageView) findViewById(R.id.imageView1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousYear();
            }
        });

        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoLayout.setVisibility(View.GONE);
                tipoLayout.startAnimation(AnimationUtils.loadAnimation(BarDespesasReceitasAnual.this, R.anim.fadeout));
                scrollGraph.setVisibility(View.VISIBLE);
                scrollGraph.startAnimation(AnimationUtils.loadAnimation(BarDespesasReceitasAnual.this, R.anim.fadein));
            }
        });
    }

    // Writes the new year into the same label as showCurrentYear and slides it in from the side
    // given by forward.
    private void updateYearLabel() {
        TextView mesNome = (TextView) findViewById(R.id.mesNome);
        mesNome.setText(String.valueOf(year));
        if (forward) {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
        } else {
            mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
        }
    }

    // Builds a new dialog each time it is opened. Nothing changes until the positive button is
    // pressed.
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(R.string.filtro);
        final View dialogView = inflater.inflate(R.layout.filtro_graficos, null);
        final Spinner spinnerSituacao = (Spinner) dialogView.findViewById(R.id.situacao);
        ArrayAdapter<CharSequence> adapterSituacao = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        adapterSituacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSituacao.setAdapter(adapterSituacao);
        AccountDao dao = AccountCache.a(this);
        final Spinner spinnerConta = (Spinner) dialogView.findViewById(R.id.conta);
        List<String> dados = dao.g();
        List<String> dadosConta = new ArrayList<String>();
        dadosConta.add(getString(R.string.todos));
        for (String conta : dados) {
            dadosConta.add(conta);
        }
        ArrayAdapter<String> adapterConta = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dadosConta);
        adapterConta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConta.setAdapter(adapterConta);
        builder.setView(dialogView).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                situacao = spinnerSituacao.getSelectedItem().toString();
                capital = spinnerConta.getSelectedItem().toString();
                drawBars();
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void initViews() {
        despesas = DespesaRepositoryFactory.a(this);
        saldos = CategoryRepositoryFactory.a(this);
        orcamentos = InvestmentCache.a(this);
        contas = AccountCache.a(this);
        receitas = ExpenseCache.a(this);
        barGraph = (BarGraph) findViewById(R.id.bargraph);
        layoutBar = ((RelativeLayout) findViewById(R.id.layoutBar));
        tipoTitle = ((TextView) findViewById(R.id.tituloTipo));
        tipoLayout = ((LinearLayout) findViewById(R.id.layoutTipo));
        scrollGraph = ((HorizontalScrollView) findViewById(R.id.horizontalScrollGraph));
        graphButton = (ImageView) findViewById(R.id.imageGrafico);
        tipoLayout.setVisibility(View.GONE);
        entries = new ArrayList<List<Integer>>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            situacao = extras.getString("situacao");
            capital = extras.getString("capital");
        }
        // Prompt shown in the detail title until a bar is tapped.
        tipoTitle.setText(R.string.clique_no_grafico);
    }

    // Each arrow tap shifts year by one, slides in the new label and redraws all twelve months for
    // that year.
    protected void previousYear() {
        year--;
        forward = false;
        updateYearLabel();
        drawBars();
    }

    protected void nextYear() {
        year++;
        forward = true;
        updateYearLabel();
        drawBars();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.grafico_bar_anual;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must find the views and DAOs, showCurrentYear must set year,
        // and the listeners must be wired before drawBars reads them.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getResources().getString(R.string.bar_despesas_receitas_anual));
        getSupportActionBar().setHomeButtonEnabled(true);
        initViews();
        showCurrentYear();
        setupListeners();
        drawBars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filtro, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.config:
                showFilterDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
