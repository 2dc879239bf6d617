/*
 * Assigns the pie chart, the total text and the details layout of a PieGraphFragment to its
 * fields, and makes the details layout a click target; reset nulls all three fields.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;

public class PieGraphFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.investimentos.view.fragments.PieGraphFragment target, Object source) {
    target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.graph, "field 'mPieChart'");
    target.mTotal = (TextView) finder.findRequiredView(source, R.id.total_category, "field 'mTotal'");
    // A single lookup serves both purposes: the view is stored as mLayoutDetails and also receives
    // the DetailsClickListener.
    View view = finder.findRequiredView(source, R.id.layoutDetails, "field 'mLayoutDetails' and method 'showDetails'");
    target.mLayoutDetails = (LinearLayout) view;
    view.setOnClickListener(new DetailsClickListener(target));
  }

  public static void reset(br.com.lanvato.investimentos.view.fragments.PieGraphFragment target) {
    target.mPieChart = null;
    target.mTotal = null;
    target.mLayoutDetails = null;
  }
}
