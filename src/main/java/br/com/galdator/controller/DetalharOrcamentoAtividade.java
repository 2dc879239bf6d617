/*
 * An Android screen that shows one expense-category budget: its spent, forecast and goal values, a
 * daily chart of the budget's month, a six-month chart with goal and average marker lines, and a
 * list of summary figures. init loads the budget from one of three sources chosen by the intent
 * extras and derives mes and ano from it. onResume then redraws every section from that budget.
 * preencherGraficoAnual must run before preencherDetalhes, because the six-month pass fills the
 * shared valorMedia field that the details list reads.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.OrcamentoPadraoDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.graficos.LinhaDespesa;
import br.com.brivirix.model.Detalhe;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DetalheAdapter;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(19)
public class DetalharOrcamentoAtividade extends BaseAtividadeCompat {

    /**
     * mes and ano select the period that every chart and query uses. mes holds a Calendar.MONTH
     * value, so it is zero-based, except when it is copied straight from the extras.
     */
    int orcamentoId, orcamentoPadraoId, mes, ano;
    TextView titulo, textMeta, textMedia, dataInicio, dataMeio, dataFim, btnMedia, btnMeta;
    /**
     * The tallest value on the six-month chart in whole units. gerarLinhaUltimosMeses raises it
     * and preencherGraficoAnual resets it and scales against it.
     */
    int maiorValor;
    /**
     * The mean of the nonzero monthly totals from the last six months. It is written during
     * preencherGraficoAnual and shown as a row in the details list.
     */
    double valorMedia;
    Orcamento orcamento;
    View linhaMeta, linhaMedia;
    String situacao;
    DespesaDAO despesaDAO;
    OrcamentoDAO orcamentoDAO;
    OrcamentoPadraoDAO orcamentoPadraoDAO;
    LineGraph lineGraph;
    ListView listView;
    DetalheAdapter detalheAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected before init runs, so init's lookups and the later fill methods work
        // on a laid-out activity.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All four sections are rebuilt on every resume, so data changed on other screens shows
        // when the user returns. Keep preencherGraficoAnual ahead of preencherDetalhes.
        preencherOrcamento();
        preencherGraficoMes();
        preencherGraficoAnual();
        preencherDetalhes();
    }

    @Override
    public void init() {
        super.init();
        orcamentoDAO = OrcamentoDAOImpl.getInstancia(this);
        orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(this);
        despesaDAO = DespesaDAOImpl.getInstancia(this);

        listView = (ListView) findViewById(R.id.listDetalhes);
        titulo = (TextView) findViewById(R.id.titulo);
        lineGraph = (LineGraph) findViewById(R.id.linegraph);
        textMeta = (TextView) findViewById(R.id.textMeta);
        linhaMeta = findViewById(R.id.linhaMeta);
        textMedia = (TextView) findViewById(R.id.textMedia);
        linhaMedia = findViewById(R.id.linhaMedia);
        dataInicio = (TextView)findViewById(R.id.dataInicio);
        dataMeio = (TextView)findViewById(R.id.dataMeio);
        dataFim= (TextView)findViewById(R.id.dataFim);
        btnMedia = (TextView)findViewById(R.id.btn_media);
        btnMeta = (TextView)findViewById(R.id.btn_meta);
        this.situacao = getString(R.string.todos);

        // The extras decide the source. A positive orcamentoId loads a stored budget. A positive
        // orcamentoPadraoId builds one for a given month and year. An orcamentoId of -1
        // deserializes a budget passed as JSON.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orcamentoId = extras.getInt("orcamentoId");
            orcamentoPadraoId = extras.getInt("orcamentoPadraoId");
        }

        // Any path where orcamentoId is set came from the extras, so the later branches can read
        // extras without a null check.
        if(orcamentoId > 0){
            try {
                orcamento = orcamentoDAO.getPorId(orcamentoId);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(orcamento.getDataCadastro());
                mes = calendar.get(Calendar.MONTH);
                ano = calendar.get(Calendar.YEAR);
            }catch (Exception e){
                // A budget that can't be loaded closes the screen with a message.
                Toast.makeText(this, R.string.error_detalhar_orcamento, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }else if(orcamentoPadraoId > 0){
            // In this branch the period comes from the caller rather than from a registration
            // date.
            mes = extras.getInt("mes");
            ano = extras.getInt("ano");
            orcamento = orcamentoDAO.gerarOrcamento(mes, ano, orcamentoPadraoId);
        }else if(orcamentoId == -1) {
            String jsonMyObject = extras.getString("orcamentoObject");
            orcamento = new Gson().fromJson(jsonMyObject, Orcamento.class);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(orcamento.getDataCadastro());
            mes = calendar.get(Calendar.MONTH);
            ano = calendar.get(Calendar.YEAR);
        }


        titulo.setText(R.string.detalhes_da_categoria);
        // The title combines the month name, the year and the category name, and the action bar
        // takes the category's color.
        getSupportActionBar().setTitle(DateUtils.getNomeMesPorIndex(mes, this) + "/" +ano +" - "+ orcamento.getTipoDespesa().getTipoDespesa());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(CoresUtils.getColorResource(orcamento.getTipoDespesa().getCor(), this)));
    }

    public void preencherOrcamento() {
        TextView gasto = (TextView)findViewById(R.id.gasto);
        TextView previsto = (TextView)findViewById(R.id.previsto);
        TextView meta = (TextView)findViewById(R.id.meta);
        TextView porcentagem = (TextView)findViewById(R.id.porcentagem);
        TextView restam = (TextView)findViewById(R.id.restam);
        ProgressBar bar = (ProgressBar) findViewById(R.id.orcamentoProgress);

        BigDecimal valorTotalBig = orcamento.getValorTotal();
        BigDecimal valorParcialBig = orcamento.getValorParcial();
        BigDecimal valorPrevisto = orcamento.getValorPrevisto();
        // Null and zero values are all normalized to a zero BigDecimal, so the arithmetic and
        // formatting below never see null.
        if (valorParcialBig == null || valorParcialBig.doubleValue() == 0.0) valorParcialBig = new BigDecimal(0);
        if (valorTotalBig == null || valorTotalBig.doubleValue() == 0.0) valorTotalBig = new BigDecimal(0);
        if (valorPrevisto == null || valorPrevisto.doubleValue() == 0.0) valorPrevisto = new BigDecimal(0);
        BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);
        double porcentagemValue = 0;
        // The percentage is spent over goal. For example, 45 spent against 100 gives 45%. With a
        // zero goal the percentage stays 0, which avoids dividing by zero.
        if (valorTotalBig.doubleValue() != 0.0) porcentagemValue = (valorParcialBig.doubleValue() / valorTotalBig.doubleValue()) * 100;

        porcentagem.setText(StringUtils.formatNumero(new BigDecimal(porcentagemValue)) + "%");

        // The percentage picks one of three bar drawables and text colors. 45% falls in the middle
        // tier. Exactly 30 counts as the first tier and exactly 70 as the last.
        if(porcentagemValue <= 30){
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_begin));
            gasto.setTextColor(getResources().getColor(R.color.color3));
            previsto.setTextColor(getResources().getColor(R.color.color8));
        }else if(porcentagemValue > 30 && porcentagemValue < 70){
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_meio));
            gasto.setTextColor(getResources().getColor(R.color.color4));
            previsto.setTextColor(getResources().getColor(R.color.color9));
        }else if(porcentagemValue >= 70){
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_fim));
            gasto.setTextColor(getResources().getColor(R.color.color5));
            previsto.setTextColor(getResources().getColor(R.color.color10));
        }
        linhaMeta.setBackgroundColor(getResources().getColor(R.color.color4));
        textMeta.setBackgroundColor(getResources().getColor(R.color.color4));
        linhaMedia.setBackgroundColor(getResources().getColor(R.color.color2));
        textMedia.setBackgroundColor(getResources().getColor(R.color.color2));
        meta.setTextColor(getResources().getColor(R.color.color4));
        gasto.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorParcialBig));
        previsto.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorPrevisto));
        meta.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorTotalBig));
        // An overspent budget has a negative remainder, which is displayed as zero instead.
        if(valorRestante.doubleValue() > 0) restam.setText(getString(R.string.restam) + " " + BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorRestante));
        else restam.setText(getString(R.string.restam) + " " + BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(0.0));
        // The progress bar takes ints, so the values are truncated. For example, a goal of 99.90
        // gives a max of 99. The forecast is drawn as the secondary progress.
        bar.setMax(valorTotalBig.intValue());
        bar.setProgress(valorParcialBig.intValue());
        bar.setSecondaryProgress(valorPrevisto.intValue());

    }

    public void preencherDetalhes(){
        List<Detalhe> list = new ArrayList<>();

        Detalhe detalhe = new Detalhe();
        detalhe.setNome(getString(R.string.maior_despesa_este_mes));
        // The first row covers only this month. The second row passes zero for both month and
        // year.
        detalhe.setValor(despesaDAO.getMaiorValor(orcamento.getTipoDespesa().getTipoDespesa(), mes, ano));
        list.add(detalhe);

        detalhe = new Detalhe();
        detalhe.setNome(getString(R.string.maior_despesa_geral));
        detalhe.setValor(despesaDAO.getMaiorValor(orcamento.getTipoDespesa().getTipoDespesa(), 0, 0));
        list.add(detalhe);

        detalhe = new Detalhe();
        detalhe.setNome(getString(R.string.valor_media_este_mes));
        detalhe.setValor(despesaDAO.getMediaValor(orcamento.getTipoDespesa().getTipoDespesa(), mes, ano));
        list.add(detalhe);

        detalhe = new Detalhe();
        detalhe.setNome(getString(R.string.valor_media_geral));
        // This row reuses the six-month average computed by preencherGraficoAnual rather than
        // querying again.
        detalhe.setValor(new BigDecimal(valorMedia));
        list.add(detalhe);

        detalhe = new Detalhe();
        detalhe.setNome(getString(R.string.valor_geral));
        detalhe.setValor(despesaDAO.getValorTotalEfetividas(orcamento.getTipoDespesa().getTipoDespesa()));
        list.add(detalhe);

        detalheAdapter = new DetalheAdapter(this, R.layout.detalhe_item, list);
        listView.setAdapter(detalheAdapter);
    }

    public void preencherGraficoAnual() {
        // gerarLinhaUltimosMeses adds into these two fields, so they are reset on each call.
        // Without the reset, repeated resumes would keep inflating them.
        valorMedia = 0;
        maiorValor = 0;
        Line line = gerarLinhaUltimosMeses();
        // The y-axis maximum is the larger of the tallest month and the goal. It falls back to 1
        // when both are zero, so the division below cannot be by zero.
        if(orcamento.getValorTotal().intValue() > maiorValor) maiorValor = orcamento.getValorTotal().intValue();
        if(maiorValor == 0) maiorValor = 1;
        int divisor = maiorValor;
        // The goal's height is turned into a distance from the top of the graph. For example, a
        // goal of 500 with a max of 1000 on a 200 px high graph gives 50%, so tamanho is 100.
        double porcentagem =(orcamento.getValorTotal().doubleValue() / maiorValor) * 100;
        double posicaoMeta= 100 - porcentagem;
        lineGraph.removeAllLines();
        lineGraph.setMaxYUserSet(true);
        lineGraph.setMaxY(maiorValor);
        lineGraph.addLine(line);
        lineGraph.setLineToFill(0);
        lineGraph.setEspessuraLinha(3);
        lineGraph.setEspessuraPonto(5);
        lineGraph.setSegurarListener(false);
        lineGraph.setLegenda(false);
        lineGraph.setPontosVazios(false);

        int tamanho = (int) ((lineGraph.getLayoutParams().height * posicaoMeta)/ 100);
        RelativeLayout.LayoutParams paramLinha = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2);

        // The two-pixel goal line sits 15 px below the computed offset. With tamanho 100 its top
        // margin is 115.
        paramLinha.setMargins(15, (tamanho + 15), 5, 5);
        linhaMeta.setLayoutParams(paramLinha);

        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The goal label is placed 12 px above the offset (88 in the example). It is clamped at 0,
        // so a goal at the top of the axis does not push the label out of view.
        int marginTop = tamanho - 12;
        if (marginTop < 0) {
            marginTop = 0;
        }
        paramText.setMargins(15, marginTop, 5, 5);

        textMeta.setLayoutParams(paramText);
        textMeta.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
        linhaMeta.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));

        textMeta.setText(StringUtils.formatNumero(orcamento.getValorTotal()));
        // The average line is drawn only when at least one month had spending. It is positioned
        // the same way as the goal line, using valorMedia in place of the goal.
        if(valorMedia > 0){
            double porcentagemMedia =(valorMedia / maiorValor) * 100;
            double posicaoMedia= 100 - porcentagemMedia;
            int tamanhoMedia = (int) ((lineGraph.getLayoutParams().height * posicaoMedia)/ 100);
            RelativeLayout.LayoutParams paramLinhaMedia = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    2);

            paramLinhaMedia.setMargins(15, (tamanhoMedia + 15), 5, 5);
            linhaMedia.setLayoutParams(paramLinhaMedia);

            RelativeLayout.LayoutParams paramTextMedia = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramTextMedia.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int marginTopMedia = tamanhoMedia - 12;
            if (marginTopMedia < 0) {
                marginTopMedia = 0;
            }
            paramTextMedia.setMargins(15, marginTopMedia, 5, 5);

            textMedia.setLayoutParams(paramTextMedia);
            textMedia.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
            linhaMedia.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
            textMedia.setText(StringUtils.formatNumero(valorMedia));
        }

        // The three axis labels walk forward from five months before the budget month. They mark
        // the first, fourth and sixth points, so for July they show February, May and July.
        Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
        calendar.add(Calendar.MONTH, -5);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-yyyy");
        String legenda =dateFormat.format(calendar.getTime());
        dataInicio.setText(legenda);

        calendar.add(Calendar.MONTH, 3);
        legenda =dateFormat.format(calendar.getTime());
        dataMeio.setText(legenda);

        calendar.add(Calendar.MONTH, 2);
        legenda =dateFormat.format(calendar.getTime());
        dataFim.setText(legenda);
    }

    public void preencherGraficoMes(){
        // The header shows the budget's spent value prefixed with the currency symbol from
        // InicioAtividade.
        String sValorDespesas = InicioAtividade.MOEDA + StringUtils.formatNumero(orcamento.getValorParcial());
        ((TextView) findViewById(R.id.textMes)).setText(DateUtils.getNomeMesPorIndex(mes, this));
        ((TextView) findViewById(R.id.valor)).setText(sValorDespesas);
        LineGraph li = (LineGraph) findViewById(R.id.lineGraphMes);
        li.removeAllLines();
        li.addLine(gerarGraficoDespesaLinhaMes());
        li.setLineToFill(0);
        li.setEspessuraLinha(3);
        li.setEspessuraPonto(5);
        li.setSegurarListener(false);
        li.setLegenda(false);
        li.setPontosVazios(false);
        ((TextView) findViewById(R.id.verMais)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent iline = new Intent(DetalharOrcamentoAtividade.this, LinhaDespesa.class);
                iline.putExtra("situacao", getString(R.string.todos));
                iline.putExtra("capital", getString(R.string.todos));
                iline.putExtra("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());
                startActivity(iline);
            }
        });
    }


    /**
     * Builds one point per day. x is the day number, from 1 to the count DateUtils returns for
     * mes. y is that day's completed expenses for this category, truncated to an int.
     */
    private Line gerarGraficoDespesaLinhaMes(){
        int size = DateUtils.numeroDiasMes(mes);
        Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
        Line l = new Line();
        for(int i = 1; i<=size; i++){
            LinePoint p = new LinePoint();
            double valor = despesaDAO.getValorData(calendar, getString(R.string.efetuadas), BaseAtividade.TODOS, orcamento.getTipoDespesa().getTipoDespesa()).doubleValue();
            p.setX(i);
            p.setY(new BigDecimal(valor).intValue());
            l.addPoint(p);
            // The calendar moves one day after each query, so every iteration reads the next date
            // of the month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        l.setColor(CoresUtils.getColorResource(orcamento.getTipoDespesa().getCor(), this));
        return l;
    }

    /**
     * Builds six monthly points, from five months before the budget's registration date up to its
     * own month, each holding that month's completed expense total. Along the way it updates
     * maiorValor and valorMedia.
     */
    private Line gerarLinhaUltimosMeses(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(orcamento.getDataCadastro());
        calendar.add(Calendar.MONTH, -5);

        Line l = new Line();
        int numeroMeses = 0;
        for(int i = 0; i<6; i++){
            LinePoint p = new LinePoint();
            double valor = despesaDAO.getSaldoTotal(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), getString(R.string.efetuadas), InicioAtividade.TODOS, orcamento.getTipoDespesa().getTipoDespesa()).doubleValue();
            p.setX(i);
            int valorDespesas = new BigDecimal(valor).intValue();
            p.setY(valorDespesas);
            l.addPoint(p);
            calendar.add(Calendar.MONTH, 1);
            // maiorValor is compared against the truncated value, so it matches the plotted y
            // values rather than the exact totals.
            if(valorDespesas > maiorValor)
                maiorValor = valorDespesas;
            // Months with no spending are left out of the average. For example, totals of 0, 0,
            // 300, 0, 500 and 400 average 1200 / 3 = 400, not 200.
            if(valor > 0){
                valorMedia += valor;
                numeroMeses ++;
            }
        }
        if(numeroMeses > 0) valorMedia = valorMedia / numeroMeses;
        l.setColor(CoresUtils.getColorResource(orcamento.getTipoDespesa().getCor(), DetalharOrcamentoAtividade.this));
        return l;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.detalhar_orcamento;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar home button closes the screen. Every item still passes to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
