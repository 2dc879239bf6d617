/*
 * Looks up the six views of the card expense chart screen by id in a source and assigns them to
 * the activity's fields, and reset sets all six back to null.
 */
package br.com.lanvato.views.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;

public class GraficoDespesasCartaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GraficoDespesasCartaoAtividade target, Object source) {
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.header = (LinearLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.chart1, "field 'mPieChart'");
    // The month arrows use the generic ids imageView1 and imageView2, so renaming those ids in the
    // layout makes the lookup fail for mesAnterior and mesSeguinte.
    target.mesAnterior = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesSeguinte = (ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.semDados = (TextView) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
  }

  public static void reset(GraficoDespesasCartaoAtividade target) {
    target.mListView = null;
    target.header = null;
    target.mPieChart = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.semDados = null;
  }
}
