/*
 * Draws a year's balance as a filled LineGraph. The y-axis labels show the given maximum, minimum
 * and their midpoint, and the x-axis labels show month names for the start, middle and end of the
 * year. applyTo looks up the views and configures the graph, then calls preencherDetalhes, which
 * writes into those views and so needs applyTo to have run. When the host is a LinhaBalanco, a
 * tapped point's index is passed to it.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.graficos.LinhaBalanco;
import br.com.brivirix.utils.StringUtils;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public @SuppressLint("NewApi") class CardGraficoBalanco extends RecyclableCard {
	Context context;
	int ano;
	double valorMaximo;
	double valorMinimo;
	LineGraph li;
	Line line;
	RelativeLayout layoutGrafico;
	RelativeLayout semDados;

	TextView valorMaxEdit, valorZero, valorMedia, dataInicio, dataMeio,
			dataFim;
	String observacao;
	String valor;

	/**
	 * max and min are used only for the axis labels and their colours. The points themselves come
	 * from the Line passed in.
	 */
	public CardGraficoBalanco(int ano, double max, double min, Line line,
			Context context) {
		this.context = context;
		this.line = line;
		this.ano = ano;
		this.valorMaximo = max;
		this.valorMinimo = min;

	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_grafico_balanco;
	}

	@Override
	protected void applyTo(View convertView) {
		valorMaxEdit = (TextView) convertView.findViewById(R.id.valorMax);
		valorZero = (TextView) convertView.findViewById(R.id.valorZero);
		valorMedia = (TextView) convertView.findViewById(R.id.valorMedia);
		dataInicio = (TextView) convertView.findViewById(R.id.dataInicio);
		dataMeio = (TextView) convertView.findViewById(R.id.dataMeio);
		dataFim = (TextView) convertView.findViewById(R.id.dataFim);
		li = (LineGraph) convertView.findViewById(R.id.linegraph);
		// A recycled graph view may already hold lines from an earlier bind, so it is cleared
		// before this card's line is added.
		li.removeAllLines();
		li.addLine(line);
		li.setLineToFill(0);
		li.setEspessuraLinha(5);
		li.setEspessuraPonto(10);
		li.setSegurarListener(true);
		li.setLegenda(false);
		li.setPontosVazios(true);
		semDados = (RelativeLayout) convertView.findViewById(R.id.sem_dados);
		layoutGrafico = (RelativeLayout) convertView
				.findViewById(R.id.layoutGrafico);
		// A line with no points swaps the chart for the no-data panel.
		if (line.getPoints().isEmpty()) {
			semDados.setVisibility(View.VISIBLE);
			layoutGrafico.setVisibility(View.GONE);
		} else {
			semDados.setVisibility(View.GONE);
			layoutGrafico.setVisibility(View.VISIBLE);
		}
		li.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {

			@Override
			public void onClick(int lineIndex, int pointIndex) {
				// The tapped point index is stored on the LinhaBalanco first, then it is asked to
				// update its detail card.
				if (context instanceof LinhaBalanco) {
					((LinhaBalanco)context).setPontoLine(pointIndex);
					((LinhaBalanco)context).settarCardDetalhe();
				}
			}
		});
		

		preencherDetalhes();

	}

	/**
	 * A label is coloured color3 when its amount is positive and color5 when it is zero or
	 * negative. For example, max 1000 and min -200 give a midpoint of 400: the maximum and
	 * midpoint show in color3 and the minimum in color5.
	 */
	public void preencherDetalhes() {

		valorMaxEdit.setText(BaseAtividade.MOEDA
				+ StringUtils.formatNumero(valorMaximo));
		valorMedia.setText(BaseAtividade.MOEDA
				+ StringUtils.formatNumero((valorMaximo + valorMinimo) / 2));
		valorZero.setText(BaseAtividade.MOEDA
				+ StringUtils.formatNumero(valorMinimo));

		if (valorMaximo > 0) {
			valorMaxEdit.setTextColor(context.getResources().getColor(
					R.color.color3));
		} else {
			valorMaxEdit.setTextColor(context.getResources().getColor(
					R.color.color5));
		}
		if ((valorMaximo + valorMinimo) / 2 > 0) {
			valorMedia.setTextColor(context.getResources().getColor(
					R.color.color3));
		} else {
			valorMedia.setTextColor(context.getResources().getColor(
					R.color.color5));
		}
		if (valorMinimo > 0) {
			valorZero.setTextColor(context.getResources().getColor(
					R.color.color3));
		} else {
			valorZero.setTextColor(context.getResources().getColor(
					R.color.color5));
		}

		// Months 0, 6 and 11 are January, July and December, all 31 days long. Keeping today's day
		// of month therefore cannot roll the date into the next month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, ano);
		c.set(Calendar.MONTH, 0);

		// "MMM" gives the abbreviated month name in the default locale.
		SimpleDateFormat df = new SimpleDateFormat("MMM");
		String month_name = df.format(c.getTime());
		dataInicio.setText(month_name);

		c.set(Calendar.MONTH, 6);
		month_name = df.format(c.getTime());
		dataMeio.setText(month_name);

		c.set(Calendar.MONTH, 11);
		month_name = df.format(c.getTime());
		dataFim.setText(month_name);

	}

}
