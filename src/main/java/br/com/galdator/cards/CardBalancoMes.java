/*
 * Card showing one month's income, expenses and accumulated total, plus their difference in color
 * and a label for the total that depends on whether the month is past, current or future. The
 * current month is captured when the card is constructed, and applyTo compares the item's month
 * against it on each bind.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.model.BalancoMensalItem;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.Calendar;

@SuppressLint("NewApi") 
public class CardBalancoMes extends RecyclableCard {

	Context context;
	BalancoMensalItem balancoMensalItem;
	int mesAtual, ano;

	public CardBalancoMes(Context context, BalancoMensalItem balancoMensalItem) {
		this.context = context;
		this.balancoMensalItem = balancoMensalItem;

		// Calendar.MONTH is zero-based, so the comparison in applyTo assumes getMes uses the same
		// index; in March, mesAtual is 2.
		mesAtual = Calendar.getInstance().get(Calendar.MONTH);
		ano = Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_balanco_mes;
	}

	@Override
	protected void applyTo(View convertView) {

		((TextView) convertView.findViewById(R.id.textMes)).setText(DateUtils.getNomeMesPorIndex(balancoMensalItem.getMes(), context));
		((TextView) convertView.findViewById(R.id.textReceita)).setText(BaseAtividadeCompat.MOEDA + StringUtils.formatNumero(balancoMensalItem.getValorReceita()));
		((TextView) convertView.findViewById(R.id.textDespesa)).setText(BaseAtividadeCompat.MOEDA + StringUtils.formatNumero(balancoMensalItem.getValorDespesa()));
		((TextView) convertView.findViewById(R.id.textValorTotal)).setText(BaseAtividadeCompat.MOEDA + StringUtils.formatNumero(balancoMensalItem.getValorAcumulado()));

		TextView textBalanco = (TextView) convertView.findViewById(R.id.textBalanco);
		// Income minus expenses as a double; for example, 1500 minus 1800 gives -300.
		double balanco = balancoMensalItem.getValorReceita().doubleValue() - balancoMensalItem.getValorDespesa().doubleValue();
		textBalanco.setText(StringUtils.formatNumero(balanco));

		// Only a positive balance is green; zero, as in 100 minus 100, shows red.
		if (balanco > 0) {
			textBalanco.setTextColor(context.getResources().getColor(R.color.verde));
		} else {
			textBalanco.setTextColor(context.getResources().getColor(R.color.vermelho));
		}

		// Only the month index is compared. With mesAtual at 2, month 1 gets the month-end balance
		// label, month 2 the current balance and month 3 the forecast.
		if (balancoMensalItem.getMes() == mesAtual) {
			((TextView) convertView.findViewById(R.id.textTotal)).setText(R.string.saldo_atual);
		} else if (balancoMensalItem.getMes() < mesAtual) {
			((TextView) convertView.findViewById(R.id.textTotal)).setText(R.string.saldo_final_mes);
		} else if (balancoMensalItem.getMes() > mesAtual) {
			((TextView) convertView.findViewById(R.id.textTotal)).setText(R.string.saldo_previsto);
		}
	}
}
