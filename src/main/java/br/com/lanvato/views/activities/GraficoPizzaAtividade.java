/*
 * Opens the pie chart layout shared with the card chart screen, binds its chart, list and header,
 * registers itself with SessionTracker and enables the action bar home button.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.SessionTracker;

@TargetApi(19)
public class GraficoPizzaAtividade extends LegacyBaseActivity {

    @InjectView(R.id.chart1)
    PieChart mPieChart;

    @InjectView(R.id.list)
    ObservableListView mListView;

    @InjectView(R.id.header)
    LinearLayout header;

    @Override
    protected int getLayoutResId() {
        return R.layout.grafico_pizza_atividade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes after super.onCreate, so the layout named by getLayoutResId must be in
        // place by then for the required views to be found.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

}
