/*
 * Binds a list of Despesa items to transaction rows, reusing each row's views through a
 * ViewHolder. Each row gets a date header, a status icon, a category badge, a subtitle, the
 * amount, an attachment icon, notes and tag names. The category, account and tag switches are read
 * once from the "App" preferences in the constructor, so later preference changes reach only a
 * newly built adapter. Selected rows are tracked by list position in a SparseBooleanArray that
 * toggleSelection, selectView and removeSelection change before redrawing, and getView paints
 * those rows with a check icon and a highlight. Tag names are fetched row by row through the two
 * DAO singletons while getView runs.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DespesaListAdapter extends ArrayAdapter<Despesa> {

	Handler handler = new Handler();

	private Context context;
	private List<Despesa> lista;
	/**
	 * Item being bound by the latest getView call; every call overwrites it.
	 */
	Despesa d;
	LayoutInflater inflater;
	/**
	 * Resolved once in the constructor from color resources.
	 */
	int corEfetivado, corPendente, corAtrasado, corCartao;

	/**
	 * Holds only true entries, because selectView deletes a position when it is unselected, so
	 * size() is the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	/**
	 * Picks the header date format: false (the default) uses day, month and weekday, true adds the
	 * year; set through setPersonalizado.
	 */
	boolean personalizado;
	boolean exibir_categoria;
	boolean exibir_conta;
	boolean exibir_tag;
	private SharedPreferences pref;
	Animation animation;
	EtiquetaTransacaoDAO etiquetaTransacaoDAO;
	EtiquetaDAO etiquetaDAO;
	
	/**
	 * The same list is handed to ArrayAdapter and kept in lista. Each display flag defaults to
	 * true when its key is absent from the preferences.
	 */
	public DespesaListAdapter(Context context, int layoutResourceId, List<Despesa> lista) {
		super(context, layoutResourceId, lista);
		this.context = context;
		this.lista = lista;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.corEfetivado = context.getResources()
				.getColor(R.color.status_efetivado);
		this.corPendente = context.getResources().getColor(
				R.color.status_pendente);
		this.corAtrasado = context.getResources()
				.getColor(R.color.status_atrasado);
		this.corCartao = context.getResources().getColor(R.color.color1);
		mSelectedItemsIds = new android.util.SparseBooleanArray();
		etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(context);
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(context);
		pref = context.getSharedPreferences("App", Context.MODE_PRIVATE);
		exibir_categoria = pref.getBoolean("exibir_categoria", true);
		exibir_conta = pref.getBoolean("exibir_conta", true);
		exibir_tag = pref.getBoolean("exibir_tag", true);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.fade_in_fast);
	}

	/**
	 * Appends straight to lista, redraws, and shows a long toast with the item's toString.
	 */
	@Override
	public void add(Despesa object) {
		lista.add(object);
		notifyDataSetChanged();
		Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void remove(Despesa object) {
		lista.remove(object);
		notifyDataSetChanged();
	}

	public List<Despesa> getDespesas() {
		return lista;
	}

	/**
	 * SparseBooleanArray.get returns false for an absent position, so the first toggle on a
	 * position selects it.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Replaces the array rather than clearing it, so a reference taken earlier from getSelectedIds
	 * still holds the old selection.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new android.util.SparseBooleanArray();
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

	/**
	 * Returns the live array, so it changes with later selections until removeSelection swaps in a
	 * new one.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	ViewHolder holder;
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		d = lista.get(position);
		ViewHolder holder;
		// A fresh row is inflated and its views are looked up once and stored as the row's tag; a
		// recycled row reuses them. Every branch below must therefore set or hide each view, or it
		// keeps the state of a previous item.
		if (row == null) {
			row = inflater.inflate(R.layout.transacao_item, null);
			holder = new ViewHolder();
			holder.valor = (TextView) row.findViewById(R.id.valor);
			holder.horaData = (TextView) row.findViewById(R.id.hora);
			holder.descricao = (TextView) row.findViewById(R.id.descricao);
			holder.status = (TextView) row.findViewById(R.id.textStatus);
			holder.header = (TextView) row.findViewById(R.id.header);
			holder.tipo = (TextView) row.findViewById(R.id.tipo);
			holder.anexo = (ImageView) row.findViewById(R.id.imageView1);
			holder.cartao = (ImageView) row.findViewById(R.id.imageView2);
			holder.imageStatus = (ImageView) row.findViewById(R.id.imageView3);
			holder.fatura = (ImageView) row.findViewById(R.id.imageView4);
			// Saves the layout's original invoice drawable before a selected row replaces it with
			// a check icon, so grouped-invoice rows can restore it.
			holder.faturaIcone = holder.fatura.getDrawable();
			holder.imageSync = (ImageView) row.findViewById(R.id.imageView9);
			holder.layoutTags = (LinearLayout) row.findViewById(R.id.layoutTags);
			holder.layoutObservacao = (LinearLayout) row.findViewById(R.id.layoutObservacao);
			holder.tags = (TextView) row.findViewById(R.id.tags);
			holder.observacao = (TextView) row.findViewById(R.id.observacao);
			holder.layoutItem = (RelativeLayout) row.findViewById(R.id.layoutItem);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.position = position;
		
		// Only items flagged as headers show the date line; personalizado chooses the format with
		// the year.
		if (d.isHeader()) {
			if (!personalizado) {
				holder.header.setText(DateUtils.formatDateDiaMesSemana(
						d.getDataDaDespesa(), context));
			} else {
				holder.header.setText(DateUtils.formatDateDiaMesAnoSemana(
						d.getDataDaDespesa(), context));
			}
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		// Status codes: 0 shows the paid text with a tick on a green circle; 1, 2 and 3 show the
		// unpaid text with a pin on a red circle. Any other value leaves the status views as the
		// recycled row had them.
		if (d.getPago() == 0) {
			holder.status.setText(R.string.pago);
			holder.imageStatus.setImageResource(R.drawable.ic_action_tick_white);
			holder.imageStatus.setBackgroundResource(R.drawable.circle_verde);
		} else if (d.getPago() == 1 || d.getPago() == 3) {
			holder.status.setText(R.string.nao_foi_pago);
			holder.imageStatus.setImageResource(R.drawable.ic_action_pin_white);
			holder.imageStatus.setBackgroundResource(R.drawable.circle_vermelho);
		} else if (d.getPago() == 2) {
			holder.status.setText(R.string.nao_foi_pago);
			holder.imageStatus.setImageResource(R.drawable.ic_action_pin_white);
			holder.imageStatus.setBackgroundResource(R.drawable.circle_vermelho);
		}

		// The card icon appears only for an item with a positive card expense id that is not paid
		// (pago != 0).
		if (d.getIdDespesaCartao() > 0 && d.getPago() != 0) {
			holder.cartao.setVisibility(View.VISIBLE);
		} else {
			holder.cartao.setVisibility(View.GONE);
		}
		
		if (d.getSincronizado() == 0) {
			holder.imageSync.setVisibility(View.VISIBLE);
		} else {
			holder.imageSync.setVisibility(View.GONE);
		}
		
		Bitmap bitmap;
		// A normal item shows its status icon and a badge with the type's abbreviation and color.
		// A grouped invoice hides the status icon, blanks the badge, paints it with color resource
		// 4 and shows the invoice icon.
		if (!d.isFaturaAgrupada()) {
			holder.imageStatus.setVisibility(View.VISIBLE);
			holder.tipo.setText(d.getTipoDespesa().getSigla());
			bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(d
					.getTipoDespesa().getCor(), context));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.fatura.setVisibility(View.GONE);
		} else {
			holder.imageStatus.setVisibility(View.GONE);
			holder.tipo.setText("");
			bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(4,
					context));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.fatura.setImageDrawable(holder.faturaIcone);
			holder.fatura.setVisibility(View.VISIBLE);
		}

		// Subtitle rules when at least one flag is on: an unpaid card item shows the category or
		// nothing; pago 3 shows the category plus " | " and the fixed label, or nothing; a grouped
		// invoice shows its day and month whatever the flags; otherwise category only, account
		// only, or both joined as "Category | Account".
		if (!exibir_categoria && !exibir_conta) {
			holder.horaData.setVisibility(View.GONE);
		} else {
			if (d.getIdDespesaCartao() > 0 && d.getPago() != 0) {
				if (exibir_categoria) {
					holder.horaData.setText(d.getTipoDespesa().getTipoDespesa());
				} else {
					holder.horaData.setText("");
				}
			} else {
				if (d.getPago() == 3) {
					if (exibir_categoria) {
						holder.horaData.setText(d.getTipoDespesa()
								.getTipoDespesa()
								+ " | "
								+ context.getString(R.string.fixed));
					} else {
						holder.horaData.setText("");
					}
				} else {
					if (d.isFaturaAgrupada()) {
						holder.horaData.setText(DateUtils.formatDateDiaMes(
								d.getDataDaDespesa(), context));
					} else if (exibir_categoria && !exibir_conta) {
						holder.horaData.setText(d.getTipoDespesa()
								.getTipoDespesa());
					} else if (exibir_conta && !exibir_categoria) {
						holder.horaData.setText(d.getNomeConta());
					} else {
						holder.horaData.setText(d.getTipoDespesa()
								.getTipoDespesa() + " | " + d.getNomeConta());
					}
				}
			}
			holder.horaData.setVisibility(View.VISIBLE);
		}

		holder.valor.setText(BaseAtividadeCompat.MOEDA + " " + StringUtils.formatNumero(d.getValor()));

		// Zero and positive amounts are red, negative ones green.
		if (d.getValor() >= 0) {
			holder.valor.setTextColor(row.getResources().getColor(
					R.color.vermelho));
		} else {
			holder.valor.setTextColor(row.getResources()
					.getColor(R.color.verde));
		}

		// Removes every occurrence of the cartao string from the description.
		holder.descricao.setText(d.getDescricao().replace(
				context.getString(R.string.cartao), ""));
		
		// Any non-null note, even an empty one, makes the notes block visible.
		if (d.getObservacao() != null) {
			holder.observacao.setText(d.getObservacao());
			holder.layoutObservacao.setVisibility(View.VISIBLE);
		} else {
			holder.layoutObservacao.setVisibility(View.GONE);
		}

		// An overdue item gets the atrasado suffix. The suffix is added to the full description,
		// so this text replaces the stripped one set above.
		if (estaPendenteAtrasado(d)) {
			holder.descricao.setText(d.getDescricao()
					+ context.getString(R.string.atrasado));
		}

		if (d.getAnexo() != null) {
			// An attachment path that contains "http" anywhere or ends in ".pdf" gets the
			// attachment icon; any other non-null path gets the picture icon.
			if (d.getAnexo().contains("http") || d.getAnexo().endsWith(".pdf")) {
				holder.anexo.setImageResource(R.drawable.ic_action_attachment);
				holder.anexo.setVisibility(View.VISIBLE);
			} else {
				holder.anexo.setImageResource(R.drawable.ic_action_picture);
				holder.anexo.setVisibility(View.VISIBLE);
			}

		} else {
			holder.anexo.setVisibility(View.GONE);
		}

		row.setVisibility(View.VISIBLE);

		// Runs after the badge setup so that it overrides it: a selected row shows a blank badge
		// in the action-mode color and a check icon.
		if (mSelectedItemsIds.get(position)) {
			bitmap = CoresUtils.createBitMap(context.getResources().getColor(R.color.action_mode_toolbar));
			holder.tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.fatura.setVisibility(View.VISIBLE);
			holder.fatura.setImageResource(R.drawable.ic_check_white_24dp);
			holder.tipo.setText("");
		}		
		
		try {
			// Tags are skipped for grouped invoices. A pago 3 item looks them up by its
			// fixed-expense id with type 4, others by their own id with type 0. The counter keeps
			// the separator off the last name, so three tags read "A, B, C". Any exception here
			// hides the tag block instead of failing the row.
			if (exibir_tag && !d.isFaturaAgrupada()) {

				List<EtiquetaTransacao> listET;
				if (d.getPago() == 3) {
					 listET = etiquetaTransacaoDAO.getLista(d.getIdDespesaFixa(), 4);
				} else {
					 listET = etiquetaTransacaoDAO.getLista(d.getId().intValue(), 0);
				}			
				
				if (listET != null && listET.size() > 0) {
					String tags = "";
					int i = 1;
					for (EtiquetaTransacao et : listET) {
						Etiqueta e = etiquetaDAO.getPorId(et.getIdEtiqueta());
						tags += e.getNome();
						if (i != listET.size()) {
							tags += ", ";
						}
						i++;
					}
					holder.tags.setText(tags);
					holder.layoutTags.setVisibility(View.VISIBLE);
				} else {
					holder.layoutTags.setVisibility(View.GONE);
				}
			} else {
				holder.layoutTags.setVisibility(View.GONE);
			}			
		} catch (Exception e) {
			holder.layoutTags.setVisibility(View.GONE);
		}

				
		holder.layoutItem.setBackgroundColor(mSelectedItemsIds.get(position) ? context.getResources().getColor(R.color.item_selected) : Color.TRANSPARENT);
		
		// The same Animation instance is attached to every row.
		row.setAnimation(animation);
		
		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Counts lista, so it follows setLista.
	 */
	@Override
	public int getCount() {
		return lista.size();
	}

	/**
	 * True only for pago 1 when DateUtils reports today as later than the expense date; pago 2 and
	 * 3 are never flagged.
	 */
	private boolean estaPendenteAtrasado(Despesa item) {
		Calendar calendarHoje = Calendar.getInstance();
		Calendar dataDespesa = Calendar.getInstance();
		dataDespesa.setTime(item.getDataDaDespesa());
		return DateUtils.compararData1MaiorQueData2(calendarHoje, dataDespesa)
				&& item.getPago() == 1;
	}

	public List<Despesa> getLista() {
		return lista;
	}

	/**
	 * Swaps the list read by getView and getCount without calling notifyDataSetChanged, so the
	 * caller must redraw.
	 */
	public void setLista(List<Despesa> lista) {
		this.lista = lista;
	}

	public void setPersonalizado(boolean personalizado) {
		this.personalizado = personalizado;
	}

	/**
	 * Caches one row's child views, so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView descricao;
		TextView header;
		TextView tipo;
		TextView status;
		public TextView valor;
		TextView horaData;
		TextView tags;
		TextView observacao;
		ImageView anexo;
		ImageView cartao;
		ImageView imageStatus;
		ImageView fatura;
		ImageView imageSync;
		Drawable faturaIcone;
		LinearLayout layoutTags;
		LinearLayout layoutObservacao;
		RelativeLayout layoutItem;
		public int position;		
	}
}
