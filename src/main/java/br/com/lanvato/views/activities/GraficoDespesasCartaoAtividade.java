/*
 * Shows one credit card's spending per category for a month as a pie chart plus a list, with
 * arrows that step back and forward a month. onCreate reads the card id, month and year from the
 * intent, sets up both DAOs, loads the card and sets the title. Data is first loaded in onResume,
 * which runs after onCreate and again on every return to the screen. Each month step updates month
 * and year, reloads the data and rebuilds the title, and an empty result swaps the chart for the
 * semDados text.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.CategoryTotalAdapter;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.models.CartaoCredito;
import br.com.lanvato.models.CategoryTotal;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(19)
public class GraficoDespesasCartaoAtividade extends LegacyBaseActivity {


    @InjectView(R.id.chart1)
    PieChart mPieChart;

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.header)
    LinearLayout header;

    @InjectView(R.id.imageView1)
    ImageView mesAnterior;

    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;

    @InjectView(R.id.semDados)
    TextView semDados;

    private List<CategoryTotal> categories;
    /**
     * Zero-based like Calendar.MONTH, from 0 for January to 11 for December; the step methods roll
     * the year to keep it in that range.
     */
    private int month;
    private int year;
    private int cardId;
    /**
     * creditCardDao loads the card record, while cardDao supplies the per-category totals.
     */
    private CartaoCreditoDao creditCardDao;
    private CreditCardDao cardDao;
    private CartaoCredito card;

    /**
     * Only categories with a positive value and a non-null name become slices, each tagged with
     * its index in the list. colors is filled in the same order, so slice k gets the k-th kept
     * category's color: values 50, 0 and 30 give two slices coloured as the first and third
     * categories. Any exception is swallowed and leaves the chart as it was.
     */
    private void drawChart(List<CategoryTotal> categories) {
        try {
            ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getValor().doubleValue() > 0.0 && categories.get(i).getNome() != null) {
                    yVals1.add(new PieEntry(categories.get(i).getValor().floatValue(), Integer.valueOf(i)));
                    xVals.add(categories.get(i).getNome());
                    colors.add(categories.get(i).getColor());
                }
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Values, slice labels and the legend are all turned off, and touch, rotation and tap
            // highlighting are disabled, so the chart only shows coloured slices.
            data.setDrawValues(false);
            mPieChart.getLegend().setEnabled(false);
            mPieChart.setUsePercentValues(false);
            mPieChart.setDescription(null);
            mPieChart.setDragDecelerationFrictionCoef(0.95f);
            mPieChart.setData(data);
            mPieChart.highlightValues(null);
            mPieChart.setTouchEnabled(false);
            mPieChart.setRotationEnabled(false);
            mPieChart.setHighlightPerTapEnabled(false);
            mPieChart.setUsePercentValues(false);
            mPieChart.setDrawSliceText(false);
            mPieChart.setHoleColor(ContextCompat.getColor(this, R.color.teal500));
            mPieChart.setVisibility(View.VISIBLE);
            mPieChart.invalidate();
        } catch (Exception e) {

        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.grafico_pizza_atividade;
    }

    /**
     * Both ends start from the same DateUtils.getCalendar result for the closing day. The start
     * always moves back one month, and when the closing day is on or after the payment day both
     * ends move back one more. With closing day 10 and payment day 20, the range runs from one
     * month before that calendar to the calendar itself; with 25 and 5 it runs from two months
     * before to one month before.
     */
    public String getPeriodLabel(CartaoCredito card, int mes, int ano) {
        int diaVencimento = card.getDiaVencimento();
        int diaPagamento = card.getDiaPagamento();
        Calendar nCalendar = DateUtils.getCalendar(diaVencimento, mes, ano);
        Calendar nCalendarEnd = DateUtils.getCalendar(diaVencimento, mes, ano);
        nCalendar.add(Calendar.MONTH, -1);
        if (diaVencimento >= diaPagamento) {
            nCalendarEnd.add(Calendar.MONTH, -1);
            nCalendar.add(Calendar.MONTH, -1);
        }
        return getString(R.string.despesas_entre) + " " + DateUtils.formatDate(nCalendar.getTime()) + " - " + DateUtils.formatDate(nCalendarEnd.getTime());
    }


    public void setupListeners() {
        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });


        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousMonth();
            }
        });

    }

    /**
     * From month 0 it wraps to 11 of the previous year, and loadData runs before updateTitle.
     */
    protected void previousMonth() {
        if (month > 0) {
            month -= 1;
        } else {
            month = 11;
            year -= 1;
        }
        loadData();
        updateTitle();
    }

    protected void nextMonth() {
        if (month < 11) {
            month += 1;
        } else {
            month = 0;
            year += 1;
        }
        loadData();
        updateTitle();
    }


    /**
     * card must already be loaded. Names under 10 characters appear whole, and longer ones are cut
     * to their first 7 characters plus an ellipsis, so a 15-character name shows 7 characters then
     * "...".
     */
    public void updateTitle() {
        if (card.getNome().length() < 10) {
            getSupportActionBar().setTitle(card.getNome() + " - " + card.getDiaPagamento() + " " + DateUtils.getMonthName(month, this) + " " + year);
            getSupportActionBar().setSubtitle(getPeriodLabel(card, month, year));
        } else {
            getSupportActionBar().setTitle(card.getNome().substring(0, 7) + "... - " + card.getDiaPagamento() + " " + DateUtils.getMonthName(month, this) + " " + year);
            getSupportActionBar().setSubtitle(getPeriodLabel(card, month, year));
        }
    }

    public void loadData() {
        categories = cardDao.getExpensesByCategory(month, year, cardId);
        CategoryTotalAdapter adapter = new CategoryTotalAdapter(this, categories);
        mListView.setAdapter(adapter);
        mListView.setSelector(R.color.transparent);
        mListView.setClickable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Only a non-null empty list counts as no data; a null result takes the chart branch.
        if (categories != null && categories.isEmpty()) {
            semDados.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.GONE);
        } else {
            semDados.setVisibility(View.GONE);
            mPieChart.setVisibility(View.VISIBLE);
            drawChart(categories);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced without a check, so the caller must pass extras. getInt
        // returns 0 for a missing key, which is why the month is tested with containsKey below.
        cardId = extras.getInt("idCartao");
        month = extras.getInt("mes");
        year = extras.getInt("ano");
        // When no month is given, the current month and year are used. An explicit January
        // (month index 0) from the caller is kept.
        if(!extras.containsKey("mes")){
            Calendar calendar = Calendar.getInstance();
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        }
        cardDao = CreditCardDao.getInstance(this);
        setupListeners();
        creditCardDao = CartaoCreditoDao.getInstance(this);
        // The card has to be loaded here because updateTitle, called next and after every month
        // step, reads its name and payment day.
        card = creditCardDao.getById(cardId);
        updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen, and the call still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

}
