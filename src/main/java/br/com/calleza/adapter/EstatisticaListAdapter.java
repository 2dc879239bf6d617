/*
 * Fills statistic cards (Estatistica) with a label, a currency value, a comparison value, a
 * percentage, an auxiliary text and a status icon. getView reuses rows through a ViewHolder kept
 * in the view's tag. It first makes each optional view visible, then hides any view whose source
 * value is null or zero. The colours of the comparison value and the percentage depend on the sign
 * of the auxiliary value, and each bind also moves the pontos counter that getPontos returns.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.InicioAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Estatistica;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class EstatisticaListAdapter extends ArrayAdapter<Estatistica> {
	private Context context;
	private List<Estatistica> lista;
	Animation animation;
	// Moves by one on every getView call and is never reset, so it reflects all binds made so far,
	// not only the number of items.
	int pontos;

	public EstatisticaListAdapter(Context context, int textViewResourceId, List<Estatistica> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.lista = objects;
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView textAtual;
		TextView valor;
		TextView valorAuxiliar;
		ImageView imageStatus;
		TextView textPorcentagem;
		TextView textAuxiliar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Always inflates card_estatisticas with no parent.
			convertView = vi.inflate(R.layout.card_estatisticas, null);
			holder = new ViewHolder();
			holder.textAtual = (TextView) convertView.findViewById(R.id.textAtual);
			holder.valor = (TextView) convertView.findViewById(R.id.valor);
			holder.valorAuxiliar = (TextView) convertView.findViewById(R.id.valorComparativo);
			holder.textPorcentagem = (TextView) convertView.findViewById(R.id.textPorcentagem);
			holder.textAuxiliar = (TextView) convertView.findViewById(R.id.textComparacao);
			holder.imageStatus = (ImageView) convertView.findViewById(R.id.imageStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Estatistica estatistica = lista.get(position);
		// A recycled row may have hidden a view that this item fills, so each is shown again first.
		holder.valor.setVisibility(View.VISIBLE);
		holder.valorAuxiliar.setVisibility(View.VISIBLE);
		holder.imageStatus.setVisibility(View.VISIBLE);
		holder.textPorcentagem.setVisibility(View.VISIBLE);
		holder.textAuxiliar.setVisibility(View.VISIBLE);

		holder.textAtual.setText(estatistica.getTextAtual());
	
		// A positive auxiliary value uses color5 and lowers pontos; a null, zero or negative value
		// uses color3 and raises it. For example, 120 lowers pontos by one and -80 raises it by
		// one.
		if (estatistica.getValorAuxiliar() != null && estatistica.getValorAuxiliar().doubleValue() > 0) {
			holder.valorAuxiliar.setTextColor(context.getResources().getColor(R.color.color5));
			holder.textPorcentagem.setTextColor(context.getResources().getColor(R.color.color5));
			pontos--;
		} else {
			holder.valorAuxiliar.setTextColor(context.getResources().getColor(R.color.color3));
			holder.textPorcentagem.setTextColor(context.getResources().getColor(R.color.color3));
			pontos++;
		}

		// The value is prefixed with InicioAtividade.MOEDA; a null value hides the view.
		if (estatistica.getValor() != null)
			holder.valor.setText(InicioAtividade.MOEDA + StringUtils.formatNumero(estatistica.getValor()));
		else
			holder.valor.setVisibility(View.GONE);

		if (estatistica.getValorAuxiliar() != null) {
			// The absolute value is shown, so the sign is carried only by the colour; -250 is
			// displayed as MOEDA followed by the formatted 250.
			holder.valorAuxiliar.setText(InicioAtividade.MOEDA + StringUtils.formatNumero(estatistica.getValorAuxiliar().abs()));
		}else{
			holder.valorAuxiliar.setVisibility(View.GONE);
		}
		// A status resource id of 0 means there is no icon, and the view is hidden.
		if (estatistica.getImageStatus() != 0)
			holder.imageStatus.setImageResource(estatistica.getImageStatus());
		else
			holder.imageStatus.setVisibility(View.GONE);

		if (estatistica.getPorcentagem() != null){
			// Percentages above 100 show as (+100%); others are truncated by intValue, so 42.7
			// shows as (42%).
			if(estatistica.getPorcentagem().doubleValue() > 100){
				holder.textPorcentagem.setText("(+100"+"%)");
			}else{
				holder.textPorcentagem.setText("(" + estatistica.getPorcentagem().intValue() + "%)");
			}
		}else
			holder.textPorcentagem.setVisibility(View.GONE);

		if (estatistica.getTextAuxiliar() != null)
			holder.textAuxiliar.setText(estatistica.getTextAuxiliar());
		else
			holder.textAuxiliar.setVisibility(View.GONE);

		return convertView;
	}

	// Returns the running count built up by getView.
	public int getPontos() {
		return pontos;
	}
}
