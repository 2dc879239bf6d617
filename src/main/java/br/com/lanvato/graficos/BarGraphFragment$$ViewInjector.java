/*
 * Binds the eleven view fields of BarGraphFragment to views in a root view, and clears them again.
 * inject looks up each view by resource id, casts it to the field's declared type and assigns it;
 * reset sets each of the same fields back to null.
 */
package br.com.lanvato.graficos;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class BarGraphFragment$$ViewInjector {
	/**
	 * findRequiredView throws if the id is absent, so the source layout must contain all eleven
	 * ids. The quoted field name is only used in that error message.
	 */
	public static void inject ( ButterKnife.Finder finder, final br.com.lanvato.graficos.BarGraphFragment target, Object source )
	{
		target.fluxoChart = (com.github.mikephil.charting.charts.CombinedChart) finder.findRequiredView(
				source, R.id.fluxoChart, "field 'fluxoChart'" );
		target.barChart = (com.github.mikephil.charting.charts.BarChart) finder.findRequiredView(
				source, R.id.barChart, "field 'barChart'" );
		target.weekChart = (com.github.mikephil.charting.charts.BarChart) finder.findRequiredView(
				source, R.id.weekChart, "field 'weekChart'" );
		target.layoutGrafico = (android.widget.LinearLayout) finder.findRequiredView(
				source, R.id.layoutGrafico, "field 'layoutGrafico'" );
		target.textTitulo = (android.widget.TextView) finder.findRequiredView(
				source, R.id.textTitulo, "field 'textTitulo'" );
		target.layoutRelatorios = (android.widget.RelativeLayout) finder.findRequiredView(
				source, R.id.layoutRelatorios, "field 'layoutRelatorios'" );
		// The arrow fields keep names unlike their ids: the next arrow is imageView2 and the
		// previous arrow is imageView1.
		target.periodoSeguinte =
				(android.widget.ImageView) finder.findRequiredView( source, R.id.imageView2, "field 'periodoSeguinte'" );
		target.periodoAnterior =
				(android.widget.ImageView) finder.findRequiredView( source, R.id.imageView1, "field 'periodoAnterior'" );
		target.textPeriodo = (android.widget.TextView) finder.findRequiredView(
				source, R.id.textPeriodo, "field 'textPeriodo'" );
		target.textDetail = (android.widget.TextView) finder.findRequiredView(
				source, R.id.textDetail, "field 'textDetail'" );
		// No cast is needed here because layoutPeriodo is declared as a plain View.
		target.layoutPeriodo = finder.findRequiredView( source, R.id.layoutPeriodo, "field 'layoutPeriodo'" );
	}

	/**
	 * Nulls the same fields that inject sets, so nothing reads a view from a destroyed layout.
	 */
	public static void reset ( br.com.lanvato.graficos.BarGraphFragment target )
	{
		target.fluxoChart = null;
		target.barChart = null;
		target.weekChart = null;
		target.layoutGrafico = null;
		target.textTitulo = null;
		target.layoutRelatorios = null;
		target.periodoSeguinte = null;
		target.periodoAnterior = null;
		target.textPeriodo = null;
		target.textDetail = null;
		target.layoutPeriodo = null;
	}
}
