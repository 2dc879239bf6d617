package br.com.galdator.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.graficos.BarDespesasReceitasAnual;
import br.com.brivirix.graficos.DistribuicaoGraficoAtividade;
import br.com.brivirix.graficos.LinhaDespesa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CardTipoAdapter;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.StringUtils;
import butterknife.InjectView;
import butterknife.Optional;
import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that builds the dashboard cards (expenses by category, this month's budget, monthly
 * balance and last seven days) and acts as the swipe-to-refresh listener.
 */
public class PrincipalAtividade extends BaseAtividade
        implements SwipeRefreshLayout.OnRefreshListener {

    private DespesaDAO despesaDAO;
    private List<ItemExtrato> categorias;
    private List<ItemExtrato> categoriasFormatada;
    private ListView categoriasListView;
    private Spinner categoriasLine;
    private CardTipoAdapter cardTipoAdapter;
    private List<String> listTipoDespesa;
    private String tipoDespesa;
    private int corDespesa;
    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;
    @InjectView(R.id.column2)
    @Optional
    LinearLayout layoutColumn2;
    private LinearLayout layoutOrcamento;
    private LinearLayout layoutGraficoBar;
    private RelativeLayout layoutGraficoLine;
    private ImageView imageLock;

    private RelativeLayout layoutSemDadosPie;
    private RelativeLayout layoutSemDadosLine;
    private RelativeLayout layoutSemDadosBar;
    private RelativeLayout layoutSemDadosOrcamento;

    private RelativeLayout layoutPie;
    private ImageView overflow;
    private TextView verMais;
    private TextView dataInicio;
    private TextView dataMeio;
    private TextView dataFim;
    private TextView valorMaxEdit;
    private PieGraph pieGraph;
    private LineGraph li;
    private BarGraph barGraph;
    private TextView textTitleGraficoLine;
    private TextView textTitleGraficoPie;
    private TextView textTitlePie;
    private TextView textTitleGraficoBar;
    private TextView textTituloOrcamento;
    private TextView gasto;
    private TextView previsto;
    private TextView meta;
    private TextView porcentagem;
    private TextView restam;
    private ProgressBar bar;
    private Orcamento orcamento;
    private TextView editarOrcamento;

    @InjectView(R.id.tag)
    View viewTag;
    private LayoutInflater inflater;

    private View cardGraficoPie;
    private View cardOrcamento;
    private View cardGraficoLinha;
    private View cardBarMes;
    private int countLimparDados;

    public void preencherCardGraficoPie(boolean initComponents) {
        // Views are inflated only on the first call or when initComponents is true. Any previous
        // card is first detached from its parent so re-inflating never leaves two copies in the
        // layout.
        if (initComponents || cardGraficoPie == null) {

            if (cardGraficoPie != null) {
                ViewGroup parent = (ViewGroup) cardGraficoPie.getParent();
                if (parent != null) {
                    parent.removeView(cardGraficoPie);
                }
            }
            cardGraficoPie = inflater.inflate(R.layout.card_grafico_pie,
                    (ViewGroup) findViewById(R.id.card_grafico_pie));
            // The tag must be a String. A null tag throws here. "portrait" puts the card in
            // layoutPrincipal. Any other value needs column2 in the layout, since layoutColumn2 is
            // optional and otherwise stays null.
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardGraficoPie);
            } else {
                layoutColumn2.addView(cardGraficoPie);
            }
            // findViewById searches the whole activity, so these lookups reach the new card's
            // views because the old card was removed above.
            pieGraph = (PieGraph) findViewById(R.id.piegraph);
            overflow = (ImageView) findViewById(R.id.overflow);
            verMais = (TextView) findViewById(R.id.verMais);
            categoriasListView = (ListView) findViewById(R.id.categoriasGraficoList);
            layoutPie = (RelativeLayout) findViewById(R.id.layout_pie);
            layoutSemDadosPie = (RelativeLayout) findViewById(R.id.sem_dados_pie);
            textTitleGraficoPie = (TextView) findViewById(R.id.textTitleGraficoPie);
            textTitlePie = (TextView) findViewById(R.id.textTitleGraficoPie);
            // More than 10 taps on the title offer to delete all data stored on the web
            textTitlePie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter is a field, so taps add up across re-inflation. Starting from 0,
                    // the dialog opens on the twelfth tap and the count resets to 0, so the next
                    // dialog needs twelve more taps.
                    if (countLimparDados > 10) {
                        countLimparDados = 0;
                        AlertDialog.Builder deletar = new AlertDialog.Builder(PrincipalAtividade.this);
                        deletar.setMessage(getString(R.string.deseja_limpar_dados_web));
                        deletar.setPositiveButton(getString(R.string.sim),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Deletion runs only from the positive button. The
                                        // negative button does nothing beyond the dialog's own
                                        // dismiss.
                                        SincronizacaoService.getInstance(PrincipalAtividade.this).deletarTodosDados(ID_USUARIO);
                                    }
                                });
                        deletar.setNegativeButton(getString(R.string.nao),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                });
                        deletar.show();
                    } else {
                        countLimparDados++;
                    }
                }
            });
        }
        String title = getString(R.string.despesas_por_categoria);
        int tipo = 2;
        pieGraph.setThickness(25);


        textTitleGraficoPie.setText(title);

        overflow.setVisibility(View.GONE);
        verMais.setVisibility(View.GONE);

        categoriasListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {
                        Intent i = new Intent(PrincipalAtividade.this,
                                DistribuicaoGraficoAtividade.class);
                        i.putExtra("situacao", getString(R.string.todos));
                        i.putExtra("capital", getString(R.string.todos));
                        startActivity(i);
                    }
                });

        // A new ListView after inflation needs a new adapter. Otherwise the existing adapter only
        // gets the new list and a refresh.
        if (initComponents || cardTipoAdapter == null) {
            cardTipoAdapter = new CardTipoAdapter(this, R.layout.categoria_item_card, categoriasFormatada, tipo);
            categoriasListView.setAdapter(cardTipoAdapter);
        } else {
            cardTipoAdapter.setLista(categoriasFormatada);
            cardTipoAdapter.notifyDataSetChanged();
        }

        if (categorias != null && (!categorias.isEmpty())) {
            layoutSemDadosPie.setVisibility(View.GONE);
            layoutPie.setVisibility(View.VISIBLE);

        } else {
            layoutSemDadosPie.setVisibility(View.VISIBLE);
            layoutPie.setVisibility(View.GONE);
        }

        // Slices are cleared on every call so a refresh does not stack old slices on top of new
        // ones.
        pieGraph.removeSlices();
        if (categorias.size() > 1) {
            // The first three categories get their own slice, the rest are summed into one
            float valor = 0;
            // Example: values 50, 30, 10, 5, 5 give slices 50, 30 and 10 in their own colors, then
            // one color17 slice of 10. The first three get no slice when their value is 0 or less.
            // The combined slice is added only at the last index, and only when at least four
            // categories exist and the sum is positive.
            for (int j = 0; j < categorias.size(); j++) {
                PieSlice slice = new PieSlice();
                if (j > 2) {
                    valor += categorias.get(j).getValor().floatValue();
                } else {
                    if (categorias.get(j).getValor().doubleValue() > 0) {
                        slice.setColor(categorias.get(j).getColor());
                        slice.setValue(categorias.get(j).getValor().floatValue());
                        pieGraph.addSlice(slice);
                    }
                }

                if (j > 2 && j + 1 == categorias.size() && valor > 0) {
                    slice.setColor(getResources().getColor(R.color.color17));
                    slice.setValue(valor);
                    pieGraph.addSlice(slice);
                }
            }
        } else if (categorias.size() == 1) {
            PieSlice slice = new PieSlice();
            slice.setColor(categorias.get(0).getColor());
            slice.setValue(100);
            pieGraph.addSlice(slice);
        }

        // Tapping the card opens the same screen, with the same extras, as tapping a row.
        cardGraficoPie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrincipalAtividade.this,
                        DistribuicaoGraficoAtividade.class);
                i.putExtra("situacao", getString(R.string.todos));
                i.putExtra("capital", getString(R.string.todos));
                startActivity(i);

            }
        });
        cardGraficoPie.setVisibility(View.VISIBLE);
    }


    /**
     * orcamento must not be null. A null total means no budget is set, and the listeners below
     * capture this instance.
     */
    public void preencherCardOrcamento(final Orcamento orcamento, boolean initComponents) {
        if (initComponents || cardOrcamento == null) {
            if (cardOrcamento != null) {
                ViewGroup parent = (ViewGroup) cardOrcamento.getParent();
                if (parent != null) {
                    parent.removeView(cardOrcamento);
                }
            }
            cardOrcamento = inflater.inflate(R.layout.card_orcamento,
                    (ViewGroup) findViewById(R.id.card_orcamento));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardOrcamento);
            } else {
                layoutColumn2.addView(cardOrcamento);
            }
            textTituloOrcamento = (TextView) findViewById(R.id.textTituloOrcamento);
            layoutSemDadosOrcamento = (RelativeLayout) findViewById(R.id.sem_dados_orcamento);
            layoutOrcamento = (LinearLayout) findViewById(R.id.layoutOrcamento);
            gasto = (TextView) findViewById(R.id.gasto);
            previsto = (TextView) findViewById(R.id.previsto);
            meta = (TextView) findViewById(R.id.meta);
            porcentagem = (TextView) findViewById(R.id.porcentagem);
            restam = (TextView) findViewById(R.id.restam);
            bar = (ProgressBar) findViewById(R.id.orcamentoProgress);
            editarOrcamento = (TextView) findViewById(R.id.editarOrcamento);
        }
        cardOrcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a total, a tap goes to editing. With one, only subscribers reach the
                // budget list; others get the purchase dialog.
                if (orcamento.getValorTotal() == null) {
                    alterar(orcamento);
                } else {
                    if (AssinaturaUtils.ASSINANTE) {
                        startActivity(new Intent(PrincipalAtividade.this, ListaOrcamentoAtividade.class));
                    } else {
                        DialogCompra.showPremium(PrincipalAtividade.this, 2);
                    }
                }
            }
        });
        editarOrcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterar(orcamento);
            }
        });
        textTituloOrcamento.setText(getString(R.string.orcamento) +
                " - " + getString(R.string.este_mes));
        if (orcamento.getValorTotal() == null) {
            layoutSemDadosOrcamento.setVisibility(View.VISIBLE);
            layoutOrcamento.setVisibility(View.GONE);
            editarOrcamento.setVisibility(View.GONE);
        } else {
            layoutSemDadosOrcamento.setVisibility(View.GONE);
            layoutOrcamento.setVisibility(View.VISIBLE);
            editarOrcamento.setVisibility(View.VISIBLE);
            editarOrcamento.setText(R.string.editar);
            BigDecimal valorTotalBig = orcamento.getValorTotal();
            BigDecimal valorParcialBig = orcamento.getValorParcial();
            BigDecimal valorPrevisto = orcamento.getValorPrevisto();

            // Null or zero amounts become 0, so the arithmetic below never meets null.
            if (valorParcialBig == null || valorParcialBig.doubleValue() == 0) {
                valorParcialBig = new BigDecimal(0);
            }
            if (valorTotalBig == null || valorTotalBig.doubleValue() == 0) {
                valorTotalBig = new BigDecimal(0);
            }
            if (valorPrevisto == null || valorPrevisto.doubleValue() == 0) {
                valorPrevisto = new BigDecimal(0);
            }
            BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);
            double porcentagemValue = 0;
            // The percentage stays 0 when the total is 0, which avoids dividing by zero. Example:
            // 450 spent of 600 gives 75.
            if (valorTotalBig.doubleValue() != 0) {
                porcentagemValue = (valorParcialBig.doubleValue() / valorTotalBig.doubleValue()) * 100;
            }
            porcentagem.setText(StringUtils.formatNumero(new BigDecimal(porcentagemValue)) + "%");
            // Bands: up to and including 30, above 30 and below 70, then 70 and above. Each band
            // sets the bar drawable and both text colors together.
            if (porcentagemValue <= 30.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_begin));
                gasto.setTextColor(getResources().getColor(R.color.color3));
                previsto.setTextColor(getResources().getColor(R.color.color8));
            } else if (porcentagemValue > 30.0 && porcentagemValue < 70.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_meio));
                gasto.setTextColor(getResources().getColor(R.color.color4));
                previsto.setTextColor(getResources().getColor(R.color.color9));
            } else if (porcentagemValue >= 70.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_fim));
                gasto.setTextColor(getResources().getColor(R.color.color5));
                previsto.setTextColor(getResources().getColor(R.color.color10));
            }

            gasto.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorParcialBig));
            previsto.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorPrevisto));
            meta.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorTotalBig));

            // Overspending shows 0 rather than a negative value. A total of 600 with 750 spent
            // gives -150, shown as 0.
            if (valorRestante.doubleValue() > 0) {
                restam.setText(getString(R.string.restam) + " " + getMoeda() + " " +
                        StringUtils.formatNumero(valorRestante));
            } else {
                restam.setText(getString(R.string.restam) + " " + getMoeda() + " " +
                        StringUtils.formatNumero(0.0));
            }
            // ProgressBar takes ints, so amounts are truncated (99.90 becomes 99). Spending above
            // the total simply fills the bar, and the forecast is drawn as secondary progress.
            bar.setMax(valorTotalBig.intValue());
            bar.setProgress(valorParcialBig.intValue());
            bar.setSecondaryProgress(valorPrevisto.intValue());
            cardOrcamento.setVisibility(View.VISIBLE);
        }
    }

    public void preencherCardGraficoBarra(BigDecimal valorDespesa, BigDecimal valorReceita, boolean initComponents) {
        if (initComponents || cardBarMes == null) {
            if (cardBarMes != null) {
                ViewGroup parent = (ViewGroup) cardBarMes.getParent();
                if (parent != null) {
                    parent.removeView(cardBarMes);
                }
            }
            cardBarMes = inflater.inflate(R.layout.card_grafico_bar,
                    (ViewGroup) findViewById(R.id.card_grafico_bar));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardBarMes);
            } else {
                layoutColumn2.addView(cardBarMes);
            }
            barGraph = (BarGraph) findViewById(R.id.bargraph);
            textTitleGraficoBar = (TextView) findViewById(R.id.textTitleGraficoBar);
            layoutSemDadosBar = (RelativeLayout) findViewById(R.id.sem_dados_bar);
            layoutGraficoBar = (LinearLayout) findViewById(R.id.layoutGraficoBar);
            imageLock = (ImageView) findViewById(R.id.imageLock);
        }
        textTitleGraficoBar.setText(getString(R.string.balanco_mensal));

        imageLock.setVisibility(View.GONE);

        // The no-data view appears only when both amounts are zero. One nonzero amount still draws
        // both bars.
        if (valorDespesa.doubleValue() == 0 && valorReceita.doubleValue() == 0) {
            layoutSemDadosBar.setVisibility(View.VISIBLE);
            layoutGraficoBar.setVisibility(View.GONE);
        } else {
            layoutSemDadosBar.setVisibility(View.GONE);
            layoutGraficoBar.setVisibility(View.VISIBLE);
            // Worked in double: income 1000 minus expenses 1200 gives a balance of -200.
            BigDecimal valorBalanco = new BigDecimal(valorReceita.doubleValue() - valorDespesa.doubleValue());

            ((TextView) findViewById(R.id.valorDespesaBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorDespesa));
            ((TextView) findViewById(R.id.valorReceitaBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorReceita));
            ((TextView) findViewById(R.id.valorBalancoBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorBalanco));

            // The expense bar (color5) comes first and income (color3) second. Names are empty and
            // bar text is hidden, so only the heights show.
            ArrayList<Bar> barras = new ArrayList<>();

            Bar barraDespesa = new Bar();
            barraDespesa.setValue(valorDespesa.floatValue());
            barraDespesa.setColor(getResources().getColor(R.color.color5));
            barraDespesa.setName("");
            barras.add(barraDespesa);

            Bar barraReceita = new Bar();
            barraReceita.setValue(valorReceita.floatValue());
            barraReceita.setColor(getResources().getColor(R.color.color3));
            barraReceita.setName("");
            barras.add(barraReceita);


            barGraph.setMargemLateral(10);
            barGraph.setShowBarText(false);
            barGraph.setBars(barras);

            // The click listener is set only when there is data. The annual chart is for
            // subscribers; others get the purchase dialog.
            cardBarMes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AssinaturaUtils.ASSINANTE) {
                        Intent i = new Intent(PrincipalAtividade.this,
                                BarDespesasReceitasAnual.class);
                        i.putExtra("situacao", getString(R.string.todos));
                        i.putExtra("capital", getString(R.string.todos));
                        startActivity(i);
                    } else {
                        DialogCompra.showPremium(PrincipalAtividade.this, 1);
                    }
                }
            });
            cardBarMes.setVisibility(View.VISIBLE);
        }
    }

    public void preencherCardGraficoLinha(boolean initComponents) {
        if (initComponents || cardGraficoLinha == null) {
            if (cardGraficoLinha != null) {
                ViewGroup parent = (ViewGroup) cardGraficoLinha.getParent();
                if (parent != null) {
                    parent.removeView(cardGraficoLinha);
                }
            }
            cardGraficoLinha = inflater.inflate(R.layout.card_linha,
                    (ViewGroup) findViewById(R.id.card_grafico_line));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardGraficoLinha);
            } else {
                layoutColumn2.addView(cardGraficoLinha);
            }
            li = (LineGraph) findViewById(R.id.linegraph);
            valorMaxEdit = (TextView) findViewById(R.id.valorMax);
            dataInicio = (TextView) findViewById(R.id.dataInicio);
            dataMeio = (TextView) findViewById(R.id.dataMeio);
            dataFim = (TextView) findViewById(R.id.dataFim);
            textTitleGraficoLine = (TextView) findViewById(R.id.textTitleGraficoLine);
            categoriasLine = (Spinner) findViewById(R.id.categorias);
            layoutSemDadosLine = (RelativeLayout) findViewById(R.id.sem_dados_line);
            layoutGraficoLine = (RelativeLayout) findViewById(R.id.layoutGraficoLine);
        }
        textTitleGraficoLine.setText(getString(R.string.ultimos_7_dias));

        // The list is replaced with a new empty one on every call. The graph is drawn before
        // preencherTipoDespesa runs, using the current tipoDespesa.
        listTipoDespesa = new ArrayList<>();
        gerarGrafico();
        preencherTipoDespesa();
        cardGraficoLinha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrincipalAtividade.this,
                        LinhaDespesa.class);
                i.putExtra("situacao", getString(R.string.todos).toString());
                i.putExtra("capital", getString(R.string.todos).toString());
                i.putExtra("tipoDespesa", getString(R.string.todos));

                startActivity(i);

            }
        });
        cardGraficoLinha.setVisibility(View.VISIBLE);
    }

    public void gerarGrafico() {
        double valor;
        SimpleDateFormat dateFormat;
        String legenda;

        double valorMax = 0;
        double valorTotal = 0;

        li.removeAllLines();

        li.setEspessuraLinha(4);
        li.setEspessuraPonto(6);
        li.setSegurarListener(false);
        li.setLegenda(false);
        li.setPontosVazios(false);

        // One point per day over the last 7 days, including today
        Calendar calendar = Calendar.getInstance();
        // Starting six days back and adding one day per pass makes point 1 six days ago and point
        // 7 today.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        Line l = new Line();
        for (int i = 1; i <= 7; i++) {
            LinePoint p = new LinePoint();

            valor = despesaDAO.getValorData(calendar, TODOS, TODOS, tipoDespesa).doubleValue();

            if (valor > valorMax) {
                valorMax = valor;
            }

            valorTotal += valor;
            p.setX(i);
            // Y is truncated to an int, so 12.75 plots as 12. valorMax keeps the exact double for
            // the label.
            p.setY(new BigDecimal(valor).intValue());
            l.addPoint(p);
            dateFormat = new SimpleDateFormat("dd MMM");
            // Only points 1, 4 and 7 get date labels: the start, middle and end of the week.
            if (i == 1) {
                legenda = dateFormat.format(calendar.getTime());
                dataInicio.setText(legenda);
            } else if (i == 4) {
                legenda = dateFormat.format(calendar.getTime());
                dataMeio.setText(legenda);
            } else if (i == 7) {
                legenda = dateFormat.format(calendar.getTime());
                dataFim.setText(legenda);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The line is added only when the week's sum is nonzero. When it is zero, getLines() stays
        // empty and the no-data layout shows.
        if (valorTotal != 0) {
            li.addLine(l);
        }
        li.setLineToFill(0);

        if (li.getLines().isEmpty()) {
            layoutSemDadosLine.setVisibility(View.VISIBLE);
            layoutGraficoLine.setVisibility(View.GONE);
        } else {
            layoutSemDadosLine.setVisibility(View.GONE);
            layoutGraficoLine.setVisibility(View.VISIBLE);
        }

        // The value 9999 selects the red resource. Any other value is mapped through CoresUtils.
        // The color is set on the same Line object after it was added.
        if (corDespesa == 9999) {
            l.setColor(getResources().getColor(R.color.vermelho));
        } else {
            l.setColor(CoresUtils.getColorResource(corDespesa, PrincipalAtividade.this));
        }
        // The label shows the highest single day, not the week's total.
        valorMaxEdit.setText(MOEDA + " " + StringUtils.formatNumero(valorMax));
    }
}
