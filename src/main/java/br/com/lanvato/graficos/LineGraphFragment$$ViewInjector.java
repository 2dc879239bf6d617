/*
 * Copies the views from a layout into the matching fields of a LineGraphFragment, and clears those
 * fields again. inject looks up each view by its id and casts it to the field's type. reset sets
 * every one of those fields to null.
 */
package br.com.lanvato.graficos;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;

public class LineGraphFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails if the id is missing from source, and the quoted text names
   * the field in that error. Every cast must match the widget type declared in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.graficos.LineGraphFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
    target.valor = (TextView) view;
    view = finder.findRequiredView(source, R.id.lineChart, "field 'mChart'");
    target.mChart = (LineChart) view;
    view = finder.findRequiredView(source, R.id.layoutGrafico, "field 'layoutGrafico'");
    target.layoutGrafico = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textDetail, "field 'textDetail'");
    target.textDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.textTitulo, "field 'textTitulo'");
    target.textTitulo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutRelatorios, "field 'layoutRelatorios'");
    target.layoutRelatorios = (RelativeLayout) view;
    // The ids and field names differ here: imageView2 goes to mesSeguinte and imageView1 to
    // mesAnterior.
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    // layoutPeriodo is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.layoutPeriodo, "field 'layoutPeriodo'");
    target.layoutPeriodo = view;
  }

  /**
   * Clears the same ten fields that inject sets, so the fragment no longer holds the views.
   */
  public static void reset(br.com.lanvato.graficos.LineGraphFragment target) {
    target.valor = null;
    target.mChart = null;
    target.layoutGrafico = null;
    target.textDetail = null;
    target.textTitulo = null;
    target.layoutRelatorios = null;
    target.mesSeguinte = null;
    target.mesAnterior = null;
    target.mesNome = null;
    target.layoutPeriodo = null;
  }
}
