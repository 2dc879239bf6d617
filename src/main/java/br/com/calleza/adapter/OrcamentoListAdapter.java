/*
 * Renders budget cards in a list. Each row shows a category color swatch, the amounts spent,
 * forecast and targeted, a percentage with a colored progress bar, the amount remaining, and a
 * marker placed along the row width at today's day of the month. Row widgets are cached in a
 * ViewHolder, and marker sizes are read once from the first holder and kept on the adapter.
 * Clicking the detail link opens the detail screen by budget id, or otherwise by the category's
 * default budget and the budget's month. Clicking the card asks the list activity to edit the
 * budget, and selected positions tint the row background.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.transition.TransitionManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.DetalharOrcamentoAtividade;
import br.com.galdator.controller.ListaOrcamentoAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import com.devspark.appmsg.AppMsg;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class OrcamentoListAdapter extends ArrayAdapter<Orcamento> {

	LayoutInflater inflater;
	private Context context;
	private List<Orcamento> lista;
	private SparseBooleanArray mSelectedItemsIds;
	Handler handler = new Handler();
	/**
	 * Row width in pixels, passed in by the caller and used to scale today's marker position.
	 */
	int width;
	/**
	 * The three fields below hold the marker height, the label height plus 4 and the marker width
	 * plus 1. Each is cached on first use, and zero means it has not been read yet.
	 */
	int alturaMarcacao;
	int alturaHoje;
	int larguraMarcacao;
	/**
	 * A single animation instance shared by the marker and label of every row.
	 */
	Animation anim;

	public OrcamentoListAdapter(Context context, int resourceId,
			List<Orcamento> lista, int width) {
		super(context, resourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItemsIds = new SparseBooleanArray();
		anim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		this.width = width;
	}

	@Override
	public void add(Orcamento orcamento) {
		lista.add(orcamento);
		notifyDataSetChanged();
		// Besides appending and redrawing, shows the added budget's toString text as a long toast.
		Toast.makeText(context, orcamento.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(Orcamento orcamento) {
		lista.remove(orcamento);
		notifyDataSetChanged();
	}

	/**
	 * Unlike the notification adapter's version, this redraws immediately after swapping the list.
	 */
	public void setLista(List<Orcamento> lista) {
		this.lista = lista;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	public List<Orcamento> getOrcamentos() {
		return this.lista;
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final Orcamento orcamento = lista.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.orcamento_item2, null);
			holder = new ViewHolder();
			holder.gasto = (TextView) view.findViewById(R.id.gasto);
			holder.previsto = (TextView) view.findViewById(R.id.previsto);
			holder.meta = (TextView) view.findViewById(R.id.meta);
			holder.restam = (TextView) view.findViewById(R.id.restam);
			holder.titulo = (TextView) view.findViewById(R.id.title);
			holder.porcentagem = (TextView) view.findViewById(R.id.porcentagem);
			holder.tipo = (TextView) view.findViewById(R.id.corTipo);
			holder.bar = (ProgressBar) view.findViewById(R.id.orcamentoProgress);
			holder.detalharOrcamento = (TextView) view
					.findViewById(R.id.detalhar);
			holder.cardItem = (LinearLayout) view.findViewById(R.id.card_item);
			holder.layoutGeral = (LinearLayout) view
					.findViewById(R.id.layoutGeral);
			holder.layoutValores = (LinearLayout) view
					.findViewById(R.id.layoutValores);
			holder.dia = (View) view.findViewById(R.id.dia);
			holder.hoje = (TextView) view.findViewById(R.id.hoje);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		BigDecimal valorTotalBig = orcamento.getValorTotal();
		BigDecimal valorParcialBig = orcamento.getValorParcial();
		BigDecimal valorPrevisto = orcamento.getValorPrevisto();

		// Missing amounts count as zero, so the arithmetic and formatting below never receive
		// null.
		if (valorParcialBig == null) {
			valorParcialBig = new BigDecimal(0);
		}
		if (valorTotalBig == null) {
			valorTotalBig = new BigDecimal(0);
		}
		if (valorPrevisto == null) {
			valorPrevisto = new BigDecimal(0);
		}

		if (!orcamento.getTipoDespesa().getTipoDespesa()
				.equals(context.getString(R.string.todos))) {
			Bitmap bitmap = CoresUtils.createBitMap(CoresUtils
					.getColorResource(orcamento.getTipoDespesa().getCor(),
							context));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			Bitmap bitmap = CoresUtils.createBitMap(context.getResources()
					.getColor(R.color.preto));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		double porcentagemValue = 0;
		// A zero target leaves the percentage at 0. For example, spending 45 of 150 gives 30,
		// which still picks the begin drawable; 31 picks the middle one, and 70 or more picks the
		// end one.
		if (valorTotalBig.doubleValue() != 0) {
			porcentagemValue = (valorParcialBig.doubleValue() / valorTotalBig
					.doubleValue()) * 100;
		}
		if (porcentagemValue <= 30) {
			holder.bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_begin));
		} else if (porcentagemValue > 30 && porcentagemValue < 70) {
			holder.bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_meio));
		} else if (porcentagemValue >= 70) {
			holder.bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_fim));
		}

		holder.gasto.setText(BaseAtividade.getMoeda() + " "
				+ StringUtils.formatNumero(valorParcialBig));
		holder.previsto.setText(BaseAtividade.getMoeda() + " "
				+ StringUtils.formatNumero(valorPrevisto));
		holder.meta.setText(BaseAtividade.getMoeda() + " "
				+ StringUtils.formatNumero(valorTotalBig));

		// Grouped budgets show the currency, spent / target and the percentage, while other
		// budgets show only the percentage.
		if (orcamento.isAgrupado()) {
			holder.porcentagem.setText(BaseAtividade.getMoeda() + " "
					+ StringUtils.formatNumero(valorParcialBig) + " / "
					+ StringUtils.formatNumero(valorTotalBig) + " - "
					+ StringUtils.formatNumero(new BigDecimal(porcentagemValue))
					+ "%");
		} else {
			holder.porcentagem.setText(StringUtils.formatNumero(new BigDecimal(
					porcentagemValue)) + "%");
		}

		// The bar limits use intValue, which drops the fraction, so a target of 99.90 gives a max
		// of 99. The forecast appears as secondary progress only for ungrouped budgets.
		holder.bar.setMax(valorTotalBig.intValue());
		holder.bar.setProgress(valorParcialBig.intValue());
		if (orcamento.isAgrupado()) {
			holder.bar.setSecondaryProgress(0);
		} else {
			holder.bar.setSecondaryProgress(valorPrevisto.intValue());
		}

		BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);
		// Overspending is shown as zero remaining rather than a negative amount: a target of 100
		// with 120 spent prints 0.
		if (valorRestante.doubleValue() > 0) {
			holder.restam.setText(context.getString(R.string.restam) + " "
					+ BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorRestante));
		} else {
			holder.restam.setText(context.getString(R.string.restam) + " "
					+ BaseAtividade.getMoeda() + " "
					+ StringUtils.formatNumero(0.0));
		}

		holder.titulo.setText(orcamento.getTipoDespesa().getTipoDespesa());
		// Selection state is reapplied on every bind, so a recycled row never keeps another
		// position's highlight.
		view.setBackgroundColor(mSelectedItemsIds.get(position) ? context
				.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);
		holder.detalharOrcamento.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The default budget is looked up by category name on every click, even when the
				// id branch below is taken.
				OrcamentoPadrao orcamentoPadrao = OrcamentoPadraoDAOImpl
						.getInstancia(context).getPorTipo(
								orcamento.getTipoDespesa().getTipoDespesa());

				// A nonzero id opens the detail screen by id. The id -1 additionally passes the
				// whole budget serialized with Gson.
				if (orcamento.getId() != null && orcamento.getId().intValue() != 0) {
					Intent intent = new Intent(context,
							DetalharOrcamentoAtividade.class);
					intent.putExtra("orcamentoId", orcamento.getId());
					if (orcamento.getId().intValue() == -1) {
						intent.putExtra("orcamentoObject", new Gson()
								.toJson(orcamento));
					}
					context.startActivity(intent);
				} else if (orcamentoPadrao != null) {
					// Without an id, the default budget's id is passed along with the month and
					// year of dataCadastro. Calendar.MONTH is zero-based, so March is sent as 2.
					Calendar c = Calendar.getInstance();
					c.setTime(orcamento.getDataCadastro());
					int mes = c.get(Calendar.MONTH);
					int ano = c.get(Calendar.YEAR);

					Intent intent = new Intent(context,
							DetalharOrcamentoAtividade.class);
					intent.putExtra("orcamentoPadraoId", orcamentoPadrao.getId());
					intent.putExtra("mes", mes);
					intent.putExtra("ano", ano);
					context.startActivity(intent);
				} else {
					((BaseAtividadeCompat) context).message(
							((BaseAtividadeCompat) context),
							context.getString(R.string.error_detalhar_orcamento),
							AppMsg.STYLE_ALERT);
				}
			}
		});

		holder.cardItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing happens only when the hosting context is the budget list activity. In
				// any other context the click does nothing.
				if (context instanceof ListaOrcamentoAtividade) {
					ListaOrcamentoAtividade listaOrcamentoAtividade = (ListaOrcamentoAtividade) context;
					listaOrcamentoAtividade.editar(orcamento);
				}
			}
		});

		Calendar calendar = Calendar.getInstance();
		// Grouped rows hide the value block, detail link, today label and remaining text. Other
		// rows show them and set the label to today's day and month in upper case.
		if (orcamento.isAgrupado()) {
			holder.layoutValores.setVisibility(View.GONE);
			holder.detalharOrcamento.setVisibility(View.GONE);
			holder.hoje.setVisibility(View.GONE);
			holder.restam.setVisibility(View.GONE);
		} else {
			// The animated layout change is used only on API 21 and later, where TransitionManager
			// exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				TransitionManager.beginDelayedTransition(holder.cardItem);
			}
			holder.layoutValores.setVisibility(View.VISIBLE);
			holder.detalharOrcamento.setVisibility(View.VISIBLE);
			holder.hoje.setVisibility(View.VISIBLE);
			holder.hoje.setText(DateUtils.formatDateDiaMes(calendar.getTime())
					.toUpperCase());
			holder.restam.setVisibility(View.VISIBLE);
		}

		// Position the "today" marker proportionally to the day of the month
		int x = this.width;
		// The margin uses integer math. With a width of 1000, day 15 of a 30-day month gives a
		// margin of 500, and day 30 gives 1000, the full width.
		int numDias = DateUtils.numeroDiasMes(calendar.get(Calendar.MONTH));
		int dia = calendar.get(Calendar.DATE);
		int margin = (dia * x) / numDias;

		// Each value is read only while still zero, because the layout params are replaced below.
		// Re-reading them on a recycled row would return the replaced values, such as WRAP_CONTENT
		// for the label or a width already increased by 1.
		if (alturaHoje == 0) {
			alturaHoje = holder.hoje.getLayoutParams().height + 4;
		}
		if (alturaMarcacao == 0) {
			alturaMarcacao = holder.dia.getLayoutParams().height;
		}
		if (larguraMarcacao == 0) {
			larguraMarcacao = holder.dia.getLayoutParams().width + 1;
		}

		RelativeLayout.LayoutParams paramLinhaMedia = new RelativeLayout.LayoutParams(
				larguraMarcacao, alturaMarcacao);

		RelativeLayout.LayoutParams paramLegenda = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Over the last three days the label is pulled further left as the marker nears the right
		// edge, by 110, 85 and 40 instead of 24. On the final day the marker itself also moves 30
		// to the left.
		if (dia == numDias) {
			paramLinhaMedia.setMargins(margin - 30, alturaHoje, 0, 0);
			paramLegenda.setMargins(margin - 110, 0, 0, 0);
		} else if (dia == (numDias - 1)) {
			paramLinhaMedia.setMargins(margin, alturaHoje, 0, 0);
			paramLegenda.setMargins(margin - 85, 0, 0, 0);
		} else if (dia == (numDias - 2)) {
			paramLinhaMedia.setMargins(margin, alturaHoje, 0, 0);
			paramLegenda.setMargins(margin - 40, 0, 0, 0);
		} else {
			paramLinhaMedia.setMargins(margin, alturaHoje, 0, 0);
			paramLegenda.setMargins(margin - 24, 0, 0, 0);
		}

		// Both views are attached to the shared push-in animation on each bind, before their new
		// layout params are applied.
		holder.dia.setAnimation(anim);
		holder.hoje.setAnimation(anim);

		holder.dia.setLayoutParams(paramLinhaMedia);
		holder.hoje.setLayoutParams(paramLegenda);

		return view;
	}

	static class ViewHolder {
		LinearLayout cardItem;
		LinearLayout layoutValores;
		LinearLayout layoutGeral;
		TextView detalharOrcamento;
		TextView tipo;
		TextView titulo;
		TextView gasto;
		TextView meta;
		TextView restam;
		TextView porcentagem;
		TextView previsto;
		TextView hoje;
		ProgressBar bar;
		public int position;
		View dia;
	}
}
