/*
 * Shows one credit card's invoices as six monthly totals in a list, as a line graph of those
 * totals, and as six date labels. onCreate binds the views and loads the card from the "idCartao"
 * extra. preencherFaturas then fills the shared list field that gerarLinhaFaturas reads, so
 * filling must come before graphing. getProximaFaturaAberta finds the payment date of the
 * currently open invoice, and both filling methods start one month before that date, so list rows,
 * graph points and labels cover the same six months.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleza.adapter.FaturaItemAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.FaturaItem;
import br.com.brivirix.utils.AssinaturaUtils;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VisaoGeralCartaoAtividade extends BaseAtividadeCompat {

    DespesaCartaoDAO despesaCartaoDAO;
    CartaoCreditoDAO cartaoCreditoDAO;
    CartaoCredito cartaoCredito;
    int mes, ano;
    double valorMax;
    List<FaturaItem> list;
    ConnectionChecker conectado;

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
    @InjectView(R.id.title)
    TextView titulo;
    @InjectView(R.id.linegraph)
    LineGraph li;
    @InjectView(R.id.listaFaturas)
    ListView listaFaturas;

    SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field used later in onCreate is null until this call.
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        // Creates both DAOs, which the card lookup below depends on.
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The card is looked up only when the intent carries extras.
            cartaoCredito = cartaoCreditoDAO.getPorId(extras
                    .getInt("idCartao"));
        }

        conectado = new ConnectionChecker(this);

        getSupportActionBar().setTitle(getString(R.string.visao_geral));
        getSupportActionBar().setHomeButtonEnabled(true);

        titulo.setText(getString(R.string.fatura) + "s - " + cartaoCredito.getNome());

        pref = getSharedPreferences("App", 0);

        preencherFaturas();

        gerarLinhaFaturas();

        preencherDetalhes();

        gerarLinhaFaturas();
    }

    private void preencherFaturas() {
        Calendar calendar = getProximaFaturaAberta(cartaoCredito, Calendar.getInstance());

        // starts one month before the next open invoice and covers six months
        calendar.add(Calendar.MONTH, -1);

        list = new ArrayList<>();

        // Runs six passes, i from 1 to 6, each reading the total for the calendar's month and year
        // before stepping one month. Only the first row gets no R.string.parcial suffix. If the
        // open invoice falls in month index 6, the rows cover indexes 5 through 10.
        for (int i = 1; i < 7; i++) {
            FaturaItem faturaItem = new FaturaItem();

            // Calendar.MONTH is zero-based, so January is passed as 0.
            BigDecimal valor = despesaCartaoDAO.getTotalFatura(cartaoCredito, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            faturaItem.setValor(valor);

            if (i == 1)
                faturaItem.setDescricao(DateUtils.formatDateDiaMes(calendar.getTime(), this));
            else
                faturaItem.setDescricao(DateUtils.formatDateDiaMes(calendar.getTime(), this) + getString(R.string.parcial));

            list.add(faturaItem);

            calendar.add(Calendar.MONTH, 1);
        }

        listaFaturas.setAdapter(new FaturaItemAdapter(this, R.layout.fatura_item, list));
    }

    /**
     * A date after diafechamento (from getDiaVencimento) moves to the next cycle. A payment day
     * not after diafechamento pushes payment one month further. Example: diafechamento 10, payment
     * day 20, date on day 15 of month index 5. Since 15 > 10 and 20 > 10, the result is day 20 of
     * month index 6. With payment day 5 it would be month index 7.
     */
    public Calendar getProximaFaturaAberta(CartaoCredito cartaoCredito, Calendar data) {
        Calendar paraFatura;
        int diafechamento = cartaoCredito.getDiaVencimento();
        int diaPagamento = cartaoCredito.getDiaPagamento();
        int diaCompra = data.get(Calendar.DAY_OF_MONTH);
        int mesCompra = data.get(Calendar.MONTH);
        int anoCompra = data.get(Calendar.YEAR);

        if (diaCompra > diafechamento) {
            if (diaPagamento > diafechamento)
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesCompra + 1, anoCompra);
            else
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesCompra + 2, anoCompra);
        } else {
            if (diaPagamento > diafechamento)
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesCompra, anoCompra);
            else
                paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesCompra + 1, anoCompra);
        }

        return paraFatura;
    }

    @Override
    public void init() {
        super.init();
        despesaCartaoDAO = DespesaCartaoDAO.getInstancia(this);
        cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(this);
    }

    /**
     * Reads the list filled by preencherFaturas. Each point uses the row index 0–5 as x and the
     * integer part of the total as y, since intValue drops decimals: 1234.99 plots as 1234.
     */
    private void gerarLinhaFaturas() {
        li.removeAllLines();
        li.setMostrarPontos(true);
        Line l = new Line();

        int valorMax = 0;
        for (int i = 0; i < list.size(); i++) {
            LinePoint p = new LinePoint();
            p.setX(i);

            int value = list.get(i).getValor().intValue();
            p.setY(value);
            l.addPoint(p);

            // Because valorMax starts at 0, negative totals never lower it.
            if (value > valorMax)
                valorMax = value;
        }

        l.setColor(getResources().getColor(R.color.color_cartao));
        li.setLineToFill(0);
        li.addLine(l);

        // The +1 keeps the range open when every total is zero, giving 0 to 1.
        li.setRangeY(0, valorMax + 1);
    }

    @SuppressLint("DefaultLocale")
    private void preencherDetalhes() {
        // Recomputes the same starting month as preencherFaturas, so each label matches its list
        // row and graph point.
        Calendar calendar = getProximaFaturaAberta(cartaoCredito, Calendar.getInstance());
        calendar.add(Calendar.MONTH, -1);

        primeiraFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));
        calendar.add(Calendar.MONTH, 1);
        segundaFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));
        calendar.add(Calendar.MONTH, 1);
        terceiraFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));
        calendar.add(Calendar.MONTH, 1);
        quartaFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));
        calendar.add(Calendar.MONTH, 1);
        quintaFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));
        calendar.add(Calendar.MONTH, 1);
        sextaFatura.setText(DateUtils.formatDateDiaMes(calendar.getTime(), this));


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.visao_geral_cartao;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every item, home included, still goes to the superclass, and
        // that result is returned.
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
