/*
 * Binds Receita items to transaction rows: amount, description, status icon, category badge,
 * category and account line, optional date header, observation, attachment icon, sync indicator
 * and tag names. Display flags for category, account and tags are read once from the "App"
 * preferences in the constructor. Tag names are fetched for each row through EtiquetaTransacaoDAO
 * and EtiquetaDAO while binding. Selected positions live in a SparseBooleanArray driven by
 * toggleSelection, selectView and removeSelection, and getView paints selected rows with a check
 * badge and a highlight background.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ReceitaListAdapter extends ArrayAdapter<Receita> {
	/**
	 * Overwritten by getView with the item being bound, so between calls it holds only the last
	 * bound item.
	 */
	Receita receita;
	LayoutInflater inflater;
	int corEfetivado;
	int corPendente;
	int corAtrasado;
	EtiquetaTransacaoDAO etiquetaTransacaoDAO;
	EtiquetaDAO etiquetaDAO;
	/**
	 * Read once in the constructor, so later preference changes show only in a newly built
	 * adapter.
	 */
	boolean exibir_categoria;
	boolean exibir_conta;
	boolean exibir_tag;
	private SharedPreferences pref;
	private List<Receita> lista;

	private Context context;
	/**
	 * Only selected positions are stored, since selectView deletes instead of storing false, so
	 * size() is the selected count; keys are positions and are not shifted by add or remove.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	Animation animation;

	public List<Receita> getLista() {
		return lista;
	}

	public void setLista(List<Receita> lista) {
		// Swaps the list used by getCount and getView without a refresh; inherited ArrayAdapter
		// methods such as getItem keep the constructor's list.
		this.lista = lista;
	}
	
	public ReceitaListAdapter(Context context, int resId, List<Receita> lista) {
		super(context, resId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		corEfetivado = context.getResources().getColor(R.color.status_efetivado);
		corPendente = context.getResources().getColor(R.color.status_pendente);
		corAtrasado = context.getResources().getColor(R.color.status_atrasado);
		mSelectedItemsIds = new SparseBooleanArray();
		etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(context);
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(context);
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		exibir_categoria = pref.getBoolean("exibir_categoria", true);
		exibir_conta = pref.getBoolean("exibir_conta", true);
		exibir_tag = pref.getBoolean("exibir_tag", true);
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
	}

	@Override
	public void add(Receita r) {
		lista.add(r);
		notifyDataSetChanged();
		Toast.makeText(context, r.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(Receita r) {
		lista.remove(r);
		notifyDataSetChanged();
	}

	public List<Receita> getReceitas() {
		return lista;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so this selects an unselected position and deselects a
		// selected one.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array rather than a cleared one, so references taken from getSelectedIds keep the
		// old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Most views below are set in both branches of their condition because the row view may be
		// recycled from another item.
		receita = lista.get(position);
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.transacao_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) v.findViewById(R.id.valor);
			holder.horaData = (TextView) v.findViewById(R.id.hora);
			holder.descricao = (TextView) v.findViewById(R.id.descricao);
			holder.status = (TextView) v.findViewById(R.id.textStatus);
			holder.tipo = (TextView) v.findViewById(R.id.tipo);
			holder.header = (TextView) v.findViewById(R.id.header);
			holder.anexo = (ImageView) v.findViewById(br.com.galdator.controller.R.id.imageView1);
			holder.cartao = (ImageView) v.findViewById(R.id.imageView2);
			holder.imageStatus = (ImageView) v.findViewById(R.id.imageView3);
			holder.imageCartao = (ImageView) v.findViewById(R.id.imageView4);
			holder.imageSync = (ImageView) v.findViewById(R.id.imageView9);
			// imageCartao and fatura are bound to the same view, R.id.imageView4, so hiding
			// imageCartao on each bind also hides the check mark left from a previously selected
			// row.
			holder.fatura = (ImageView) v.findViewById(R.id.imageView4);
			holder.tags = (TextView) v.findViewById(R.id.tags);
			holder.layoutObservacao = (LinearLayout) v.findViewById(R.id.layoutObservacao);
			holder.observacao = (TextView) v.findViewById(R.id.observacao);
			holder.layoutTags = (LinearLayout) v.findViewById(R.id.layoutTags);
			holder.layoutItem = (RelativeLayout) v.findViewById(R.id.layoutItem);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.position = position;
		// A header row shows its date, formatted by DateUtils.formatDateDiaMesSemana, above the
		// item.
		if (receita.isHeader()) {
			holder.header.setText(DateUtils.formatDateDiaMesSemana(
					receita.getDataReceita(), context));
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}

		// Situacao 0 shows recebido with a tick on a green circle; 1 and 3 show nao_foi_recebido
		// with a pin on a red circle.
		if (receita.getSituacao() == 0) {
			holder.status.setText(R.string.recebido);
			holder.imageStatus.setImageResource(R.drawable.ic_action_tick_white);
			holder.imageStatus
					.setBackgroundResource(R.drawable.circle_verde);
		} else if (receita.getSituacao() == 1){
			holder.status.setText(R.string.nao_foi_recebido);
			holder.imageStatus.setImageResource(R.drawable.ic_action_pin_white);
			holder.imageStatus
					.setBackgroundResource(R.drawable.circle_vermelho);
		} else if (receita.getSituacao() == 3) {
			holder.status.setText(R.string.nao_foi_recebido);
			holder.imageStatus.setImageResource(R.drawable.ic_action_pin_white);
			holder.imageStatus
					.setBackgroundResource(R.drawable.circle_vermelho);
		}

		// exibir indicador de sincronização pendente
		if (receita.getSincronizado() == 0) {
			holder.imageSync.setVisibility(View.VISIBLE);
		} else {
			holder.imageSync.setVisibility(View.GONE);
		}
		
		holder.imageCartao.setVisibility(View.GONE);
		
		// exibir categoria
		holder.tipo.setText(receita.getTipoReceita().getSigla());
		// The badge background is a bitmap in the category colour, set on every bind so a selected
		// row's check colour is replaced when the view is reused.
		Bitmap bitmap = CoresUtils.createBitMap(CoresUtils
				.getColorResource(receita.getTipoReceita().getCor(), context));
		holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));

		// exibir nome da categoria e/ou da conta
		if (!exibir_categoria && !exibir_conta) {
			holder.horaData.setVisibility(View.GONE);
		} else if (receita.getSituacao() == 3) {
			if (exibir_categoria) {
				holder.horaData.setText(receita.getTipoReceita().getNome() + " "
						+ "| " + context.getString(R.string.fixed));
			} else {
				holder.horaData.setText("");
			}
		} else if (exibir_categoria && !exibir_conta) {
			holder.horaData.setText(receita.getTipoReceita().getNome());
		} else if (exibir_conta && !exibir_categoria){
			holder.horaData.setText(receita.getNomeConta());
		} else {
			holder.horaData.setText(receita.getTipoReceita().getNome() + " "
					+ "| " + receita.getNomeConta());
		}

		// The amount is MOEDA, a space and the StringUtils-formatted value, always in the green
		// colour.
		holder.valor.setText(BaseAtividadeCompat.MOEDA + " "
				+ StringUtils.formatNumero(receita.getValor()));
		holder.valor.setTextColor(v.getResources().getColor(R.color.verde));
		holder.descricao.setText(receita.getDescricao());

		// exibir observação
		if (receita.getObservacao() != null) {
			holder.observacao.setText(receita.getObservacao());
			holder.layoutObservacao.setVisibility(View.VISIBLE);
		} else {
			holder.layoutObservacao.setVisibility(View.GONE);
		}

		// For an overdue item with situacao 1, the atrasado text is appended to the description
		// and the status text is set again.
		if (estaPendenteACompensar(receita)) {
			holder.descricao.setText(receita.getDescricao()
					+ context.getString(R.string.atrasado));
			holder.status.setText(R.string.nao_foi_recebido);
		}
		if (receita.getAnexo() != null) {
			// An anexo containing "http" or ending in ".pdf" gets the attachment icon, and any
			// other non-null value gets the picture icon.
			if (receita.getAnexo().contains("http")
					|| receita.getAnexo().endsWith(".pdf")) {
				holder.anexo.setImageResource(R.drawable.ic_action_attachment);
				holder.anexo.setVisibility(View.VISIBLE);
			} else {
				holder.anexo.setImageResource(R.drawable.ic_action_picture);
				holder.anexo.setVisibility(View.VISIBLE);
			}
		} else {
			holder.anexo.setVisibility(View.GONE);
		}

		// Selected rows swap the category badge for the action-mode colour and a check mark and
		// clear the badge letters; the earlier lines restore the normal values on the next bind.
		if (mSelectedItemsIds.get(position)) {
			Bitmap bitmapChecked = CoresUtils.createBitMap(context
					.getResources().getColor(R.color.action_mode_toolbar));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(
					bitmapChecked));
			holder.fatura.setVisibility(View.VISIBLE);
			holder.fatura.setImageResource(R.drawable.ic_check_white_24dp);
			holder.tipo.setText("");
		}

		try {
			if (exibir_tag) {
				List<EtiquetaTransacao> listET;
				// Situacao 3 looks up tags by getIdReceitaFixa with 5 as the second argument, and
				// other items use the item id with 1.
				if (receita.getSituacao() == 3) {
					listET = etiquetaTransacaoDAO.getLista(
							receita.getIdReceitaFixa(), 5);
				} else {
					listET = etiquetaTransacaoDAO.getLista(
							receita.getId().intValue(), 1);
				}
				if (listET != null && listET.size() > 0) {
					// Joins tag names with ", " except after the last, so three tags A, B and C
					// give "A, B, C".
					String tagsString = "";
					int i = 1;
					Etiqueta e;
					for (EtiquetaTransacao et : listET) {
						e = etiquetaDAO.getPorId(et.getIdEtiqueta());
						tagsString += e.getNome();
						if(i != listET.size()) {
							tagsString += ", ";
						}
						i++;
					}
					holder.tags.setText(tagsString);
					holder.layoutTags.setVisibility(View.VISIBLE);
				} else {
					holder.layoutTags.setVisibility(View.GONE);
				}
			} else {
				holder.layoutTags.setVisibility(View.GONE);
			}
			holder.cartao.setVisibility(View.GONE);
			// Selected rows get the item_selected colour and others get transparent, so a recycled
			// highlighted row is cleared.
			holder.layoutItem.setBackgroundColor(mSelectedItemsIds.get(position)
					? context.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);
		} catch (Exception e) {
			// Any failure while loading tags, such as a null id or a missing Etiqueta, hides the
			// tags but still applies the card and background settings the try block would have
			// set.
			holder.layoutTags.setVisibility(View.GONE);
			holder.cartao.setVisibility(View.GONE);
			holder.layoutItem.setBackgroundColor(mSelectedItemsIds.get(position)
					? context.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);
		}
		
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		public int position;
		public TextView valor;
		TextView status;
		TextView horaData;
		TextView descricao;
		TextView header;
		TextView tipo;
		TextView tags;
		TextView observacao;
		LinearLayout layoutTags;
		LinearLayout layoutObservacao;
		ImageView anexo;
		ImageView cartao;
		ImageView imageStatus;
		ImageView imageCartao;
		ImageView imageSync;
		ImageView fatura;
		RelativeLayout layoutItem;
	}

	/**
	 * True only when situacao is 1 and DateUtils.compararData1MaiorQueData2 returns true for today
	 * against the item's date.
	 */
	private boolean estaPendenteACompensar(Receita receita) {
		Calendar calendarHoje = Calendar.getInstance();
		Calendar dataReceita = Calendar.getInstance();
		dataReceita.setTime(receita.getDataReceita());
		return DateUtils.compararData1MaiorQueData2(calendarHoje, dataReceita)
				&& receita.getSituacao() == 1 ? true : false;
	}
}
