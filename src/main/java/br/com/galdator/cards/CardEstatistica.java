/*
 * Binds one Estatistica to a statistics card. It shows the current label, a main and a comparison
 * currency value, a percentage, a status icon and an auxiliary text. Each optional part is hidden
 * when its source is null, or 0 for the icon. The sign of the comparison value sets the colour of
 * both the comparison value and the percentage.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.InicioAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Estatistica;
import br.com.brivirix.utils.StringUtils;

public @SuppressLint("NewApi") class CardEstatistica extends RecyclableCard {
	Context context;
	
	Estatistica estatistica;

	public CardEstatistica(Estatistica estatistica, Context context) {
		this.estatistica = estatistica;
		this.context = context;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_estatisticas;
	}

	@Override
	protected void applyTo(View convertView) {

		TextView textAtual = (TextView) convertView
				.findViewById(R.id.textAtual);
		TextView valor = (TextView) convertView.findViewById(R.id.valor);
		TextView valorAuxiliar = (TextView) convertView
				.findViewById(R.id.valorComparativo);
		TextView textPorcentagem = (TextView) convertView
				.findViewById(R.id.textPorcentagem);
		TextView textAuxiliar = (TextView) convertView
				.findViewById(R.id.textComparacao);
		ImageView imageStatus = (ImageView) convertView
				.findViewById(R.id.imageStatus);

		textAtual.setText(estatistica.getTextAtual());
		// A null, zero or negative comparison value colours both texts color3, and a positive one
		// colours them color5.
		if (estatistica.getValorAuxiliar() == null
				|| estatistica.getValorAuxiliar().doubleValue() <= 0) {

			valorAuxiliar.setTextColor(context.getResources().getColor(
					R.color.color3));
			textPorcentagem.setTextColor(context.getResources().getColor(
					R.color.color3));
		} else {
			valorAuxiliar.setTextColor(context.getResources().getColor(
					R.color.color5));
			textPorcentagem.setTextColor(context.getResources().getColor(
					R.color.color5));
		}

		if (estatistica.getValor() != null) {
			valor.setVisibility(View.VISIBLE);
			valor.setText(InicioAtividade.MOEDA
					+ StringUtils.formatNumero(estatistica.getValor()));
		} else {
			valor.setVisibility(View.GONE);
		}
		if (estatistica.getValorAuxiliar() != null) {
			valorAuxiliar.setVisibility(View.VISIBLE);
			// The value is shown as an absolute amount, so -250 and 250 both read as MOEDA plus
			// the formatted 250. Only the colour chosen above tells them apart.
			valorAuxiliar.setText(InicioAtividade.MOEDA
					+ StringUtils.formatNumero(estatistica.getValorAuxiliar()
							.abs()));
		} else {
			valorAuxiliar.setVisibility(View.GONE);
		}
		if (estatistica.getImageStatus() != 0) {
			imageStatus.setVisibility(View.VISIBLE);
			imageStatus.setImageResource(estatistica.getImageStatus());
		} else {
			imageStatus.setVisibility(View.GONE);
		}
		if (estatistica.getPorcentagem() != null) {
			textPorcentagem.setVisibility(View.VISIBLE);
			// Anything above 100 is capped to "(+100%)". Otherwise intValue truncates toward zero,
			// so 42.9 shows "(42%)" and -12.5 shows "(-12%)".
			if (estatistica.getPorcentagem().doubleValue() > 100) {
				textPorcentagem.setText("(+100%)");
			} else {
				textPorcentagem.setText("("
						+ estatistica.getPorcentagem().intValue() + "%)");
			}
		} else {
			textPorcentagem.setVisibility(View.GONE);
		}
		if (estatistica.getTextAuxiliar() != null) {
			textAuxiliar.setVisibility(View.VISIBLE);
			textAuxiliar.setText(estatistica.getTextAuxiliar());
		} else {
			textAuxiliar.setVisibility(View.GONE);
		}
	}

}
