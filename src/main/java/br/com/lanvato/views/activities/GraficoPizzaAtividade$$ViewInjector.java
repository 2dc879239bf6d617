/*
 * Looks up the list, header and pie chart by id in a source and assigns them to a
 * GraficoPizzaAtividade, and reset sets the same three fields to null.
 */
package br.com.lanvato.views.activities;

import android.widget.LinearLayout;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;

public class GraficoPizzaAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GraficoPizzaAtividade target, Object source) {
    // These ids are also bound for the card chart screen, since both activities use the
    // grafico_pizza_atividade layout.
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.header = (LinearLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.chart1, "field 'mPieChart'");
  }

  public static void reset(GraficoPizzaAtividade target) {
    target.mListView = null;
    target.header = null;
    target.mPieChart = null;
  }
}
