/*
 * Draws one prepared line series on a LineGraph and labels its axes for one of three
 * granularities: a year by month, a month by day, or a seven-day span ending on a given date. The
 * Y axis shows the given maximum, half of it and zero. The X axis shows a start, middle and end
 * date. When the host is a LinhaDespesa, a tapped point's index is passed to it, adjusted for the
 * granularity, and the host is asked to refresh its detail card.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.graficos.LinhaDespesa;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "NewApi", "SimpleDateFormat", "DefaultLocale" })
public class CardPadraoGraficoLinha extends RecyclableCard {
	public static final int BALANCO_ANUAL = 0;
	public static final int MENSAL = 1;
	public static final int SEMANAL = 2;
	int lineIndexDespesa;
	int lineIndexReceita;
	// Chooses both the X labels in preencherDetalhes and how a tapped index is passed on; a value
	// other than the three constants takes the annual tap branch but leaves the date labels unset.
	int granulidade = BALANCO_ANUAL;

	int mes;
	int ano;
	double valorMax;
	boolean mostrarPonto;
	Context context;
	TextView valorMaxEdit;
	TextView valorZero;
	TextView valorMedia;
	TextView dataInicio;
	TextView dataMeio;
	TextView dataFim;
	Date dataSemanal;
	Line line;
	LineGraph li;

	public CardPadraoGraficoLinha(int mes, int ano, Date dataSemanal, Line line, double valorMax, int granulidade, Context context) {
		this.mes = mes;
		this.ano = ano;
		this.context = context;
		this.line = line;
		this.valorMax = valorMax;
		this.granulidade = granulidade;
		this.dataSemanal = dataSemanal;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_grafico_linha;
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
		// Clears lines left from an earlier binding of a recycled view before adding this card's
		// series, which then sits at index 0, the index filled below.
		li.removeAllLines();

		li.addLine(line);
		li.setLineToFill(0);
		li.setSegurarListener(true);
		li.setLegenda(false);
		li.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {

			@Override
			public void onClick(int lineIndex, int pointIndex) {
				if (context instanceof LinhaDespesa) {
					((LinhaDespesa) context).setPontoLine(pointIndex);
					// Point indexes start at 0, so daily and weekly points are shifted by one
					// (point 0 becomes day 1), while the annual case passes the index unchanged.
					if (granulidade == MENSAL) {
						((LinhaDespesa) context).setDia(pointIndex + 1);
						((LinhaDespesa) context).settarCardDetalhe();
					} else if (granulidade == SEMANAL) {
						((LinhaDespesa) context).setPontoDaSemana(pointIndex + 1);
						((LinhaDespesa) context).settarCardDetalhe();
					} else {
						((LinhaDespesa) context).setMes(pointIndex);
						((LinhaDespesa) context).settarCardDetalhe();
					}

				}
			}
		});

		// Must run after the lookups above, since it writes to the label fields and to li that
		// applyTo just assigned.
		preencherDetalhes();
	}

	private void preencherDetalhes() {
		valorMaxEdit.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(this.valorMax));
		valorMedia.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(this.valorMax / 2));
		valorZero.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(0.0));
		// The top of the Y range is valorMax plus one, truncated: 149.6 becomes 150.
		li.setRangeY(0, new BigDecimal(valorMax + 1).intValue());

		if (granulidade == MENSAL) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
			dataInicio.setText(dateFormat.format(DateUtils.getCalendarInstance(1, mes, ano).getTime()));
			int ultimoDia = DateUtils.numeroDiasMes(mes);
			// The middle label is the integer half of the last day, so 31 gives 15.
			int meio = ultimoDia / 2;
			dataMeio.setText(dateFormat.format(DateUtils.getCalendarInstance(meio, mes, ano).getTime()));
			dataFim.setText(dateFormat.format(DateUtils.getCalendarInstance(ultimoDia, mes, ano).getTime()));
		} else if (granulidade == SEMANAL) {
			Calendar c = Calendar.getInstance();
			c.setTime(dataSemanal);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
			dataFim.setText(dateFormat.format(c.getTime()));
			// Stepping back three days twice labels the end date, end minus 3 and end minus 6, a
			// seven-day span.
			c.add(Calendar.DAY_OF_YEAR, -3);
			dataMeio.setText(dateFormat.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, -3);
			dataInicio.setText(dateFormat.format(c.getTime()));
		} else if (granulidade == BALANCO_ANUAL) {
			Calendar c = Calendar.getInstance();
			// Only the year and month are set, so the day of month stays at today's; January, July
			// and December all have 31 days, so no day rolls over into another month.
			c.set(Calendar.YEAR, ano);
			c.set(Calendar.MONTH, 0);
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
			dataInicio.setText(dateFormat.format(c.getTime()));
			c.set(Calendar.MONTH, 6);
			dataMeio.setText(dateFormat.format(c.getTime()));
			c.set(Calendar.MONTH, 11);
			dataFim.setText(dateFormat.format(c.getTime()));
		}

	}
}
