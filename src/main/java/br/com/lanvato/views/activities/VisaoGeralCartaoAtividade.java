/*
 * Shows one credit card's invoices. onCreate loads the card by the "idCartao" extra.
 * populateInvoices then asks the card service for six monthly totals, starting one month before
 * the payment date from calculateInvoiceDate, and shows them in the list. drawGraph plots those
 * same totals, and setInvoiceLabels writes the matching six month names into the label views. The
 * invoices field is shared state, so populateInvoices must run before drawGraph, and the injected
 * views must be bound before any of these steps.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import br.com.galdator.controller.R;
import br.com.lanvato.a.FaturaAdapter;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Invoice;
import br.com.lanvato.utils.DateUtils;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.SessionTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VisaoGeralCartaoAtividade extends LegacyBaseActivity {

    @InjectView(R.id.primeiraFatura) TextView primeiraFatura;
    @InjectView(R.id.segundaFatura) TextView segundaFatura;
    @InjectView(R.id.terceiraFatura) TextView terceiraFatura;
    @InjectView(R.id.quartaFatura) TextView quartaFatura;
    @InjectView(R.id.quintaFatura) TextView quintaFatura;
    @InjectView(R.id.sextaFatura) TextView sextaFatura;
    @InjectView(br.com.galdator.controller.R.id.title) TextView titulo;
    @InjectView(R.id.linegraph) LineGraph li;
    @InjectView(R.id.listaFaturas) ListView listaFaturas;

    CartaoCredito card;
    List<Invoice> invoices;
    private ConnectionChecker activityUtils;
    private CreditCardDao cardService;
    private CartaoCreditoDao cardRepository;

    /**
     * Walks six consecutive months from one before the computed payment month; the first entry is
     * tagged with R.string.fechada, the second with R.string.aberta and the other four with
     * R.string.parcial. Month and year are read from the Calendar, so the month passed to
     * getInvoiceTotal is zero-based.
     */
    private void populateInvoices() {
        Calendar now = calculateInvoiceDate(card, Calendar.getInstance());
        now.add(Calendar.MONTH, -1);

        invoices = new ArrayList<Invoice>();

        for (int i = 1; i < 7; i++) {
            Invoice invoice = new Invoice();
            invoice.setValor(cardService.getInvoiceTotal(card, now.get(Calendar.MONTH), now.get(Calendar.YEAR)));

            if (i == 1) {
                invoice.setDescricao(DateUtils.formatMonth(now.getTime(), VisaoGeralCartaoAtividade.this) + " " + getString(R.string.fechada));
            } else if (i == 2) {
                invoice.setDescricao(DateUtils.formatMonth(now.getTime(), VisaoGeralCartaoAtividade.this) + " " + getString(R.string.aberta));
            } else {
                invoice.setDescricao(DateUtils.formatMonth(now.getTime(), VisaoGeralCartaoAtividade.this) + " " + getString(R.string.parcial));
            }

            invoices.add(invoice);
            now.add(Calendar.MONTH, 1);
        }

        FaturaAdapter adapter = new FaturaAdapter(this, R.layout.fatura_item, invoices);
        listaFaturas.setAdapter(adapter);
    }

    /**
     * Plots one point per invoice at x = index and y = the total truncated to int, with the Y
     * range running from 0 to the largest value plus one. For example, totals 120.75 and 300.2
     * give points 120 and 300 and a range of 0 to 301. Because max starts at 0, negative totals
     * never lower the top of the range below 1.
     */
    private void drawGraph() {

        li.removeAllLines();
        li.setMostrarPontos(true);

        Line lineSeries = new Line();

        int max = 0;

        for (int i = 0; i < invoices.size(); i++) {
            LinePoint point = new LinePoint();
            point.setX(i);
            int valor = invoices.get(i).getValor().intValue();
            point.setY(valor);
            lineSeries.addPoint(point);

            if (valor > max) {
                max = valor;
            }
        }

        lineSeries.setColor(getResources().getColor(R.color.branco));

        li.setLineToFill(0);
        li.addLine(lineSeries);
        li.setRangeY(0.0F, max + 1);
    }

    @SuppressLint("DefaultLocale")
    private void setInvoiceLabels() {
        // Starts from the same month as populateInvoices, so each label names the same month as
        // the list entry at that position.
        Calendar cal = calculateInvoiceDate(this.card, Calendar.getInstance());
        cal.add(Calendar.MONTH, -1);

        primeiraFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
        cal.add(Calendar.MONTH, 1);

        segundaFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
        cal.add(Calendar.MONTH, 1);

        terceiraFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
        cal.add(Calendar.MONTH, 1);

        quartaFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
        cal.add(Calendar.MONTH, 1);

        quintaFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
        cal.add(Calendar.MONTH, 1);

        sextaFatura.setText(DateUtils.formatMonth(cal.getTime(), this));
    }

    // Payment date of the invoice the given day belongs to, based on the card's closing and payment days
    public Calendar calculateInvoiceDate(CartaoCredito card, Calendar data) {
        int diaVencimento = card.getDiaVencimento();
        int diaPagmaento = card.getDiaPagamento();
        int currentDay = data.get(Calendar.DAY_OF_MONTH);
        int month = data.get(Calendar.MONTH);
        int year = data.get(Calendar.YEAR);

        // Past the closing day the date belongs to the next cycle, which adds one month; when the
        // payment day is not after the closing day, payment falls in the month after closing,
        // which adds another. For example, with closing day 10 and payment day 20, day 15 of month
        // index 2 gives createCalendar(20, 3, year); with payment day 5 instead it gives
        // createCalendar(5, 4, year).
        if (currentDay > diaVencimento) {
            if (diaPagmaento > diaVencimento) {
                data = DateUtils.createCalendar(diaPagmaento, month + 1, year);
            } else {
                data = DateUtils.createCalendar(diaPagmaento, month + 2, year);
            }
        } else {
            if (diaPagmaento > diaVencimento) {
                data = DateUtils.createCalendar(diaPagmaento, month, year);
            } else {
                data = DateUtils.createCalendar(diaPagmaento, month + 1, year);
            }
        }

        return data;
    }

    @Override
    public void initServices() {
        // Keeps the base class services and adds the card service used for the totals and the
        // repository used to load the card.
        super.initServices();
        this.cardService = CreditCardDao.getInstance(this);
        this.cardRepository = CartaoCreditoDao.getInstance(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visao_geral_cartao;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the injected view fields; titulo and listaFaturas are used below, so this step
        // must come first.
        ButterKnife.inject(this);

        SessionTracker.track(this);
        initServices();
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getInt returns 0 when the key is absent; the card found for this id is read by every
            // step below.
            int id = extras.getInt("idCartao");
            card = cardRepository.findById(id);
        }

        activityUtils = new ConnectionChecker(this);

        getSupportActionBar().setTitle(getString(R.string.visao_geral));
        getSupportActionBar().setHomeButtonEnabled(true);
        titulo.setText(getString(R.string.fatura) + "s" + " - " + card.getNome());

        // populateInvoices fills invoices, which drawGraph reads, so this order is required.
        populateInvoices();
        drawGraph();
        setInvoiceLabels();
        drawGraph();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button closes the screen; the event is still passed on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
