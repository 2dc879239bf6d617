package br.com.brivirix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.model.Movimentacao;

import java.util.Calendar;
import java.util.List;

/*
 * <p>Adaptador das movimentações.</p>
 */
@SuppressLint("SimpleDateFormat")
public class MovimentacaoItemAdapter extends BaseAdapter {
	/**
	 * Row state is kept in fields, and getView overwrites holder and transacao on every call, so
	 * they only ever describe the row bound most recently.
	 */
	private Context context;
	ViewHolder holder;
	Movimentacao transacao;
	Handler handler = new Handler();
	private List<Movimentacao> lista;
	LayoutInflater inflater;
	int corVerde;
	int corVermelha;
	int corEfetivado;
	int corPendente;
	int corAtrasado;
	int corCartao;
	private SharedPreferences pref;
	boolean exibir_categoria;
	boolean exibir_conta;
	boolean exibir_tag;
	boolean exibir_saldo;
	Animation animation;
	
	/*
	 * <p>Construtor para o adaptador.</p>
	 * 
	 * @param context O contexto para o adaptador
	 * @param lista A lista dos itens a serem mostrados
	 * 
	 */
	public MovimentacaoItemAdapter(Context context, List<Movimentacao> lista) {
		
		setContext(context);
		
		this.lista = lista;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Resources resourses = context.getResources();

		corVerde = resourses.getColor(R.color.verde);
		corVermelha = resourses.getColor(R.color.vermelho);
		corEfetivado = resourses.getColor(R.color.status_efetivado);
		corPendente = resourses.getColor(R.color.status_pendente);
		corAtrasado = resourses.getColor(R.color.status_atrasado);
		corCartao = resourses.getColor(R.color.color1);
		
		this.pref = context.getSharedPreferences("App",	Context.MODE_PRIVATE);
		
		// The display flags are read once, here, so a later change to these preferences takes
		// effect only in a new adapter.
		exibir_categoria = pref.getBoolean("exibir_categoria", true);
		exibir_conta = pref.getBoolean("exibir_conta", true);
		exibir_tag = pref.getBoolean("exibir_tag", true);
		exibir_saldo = pref.getBoolean("exibir_saldo", true);
		
		//Habilita a animação
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fast);
		
	}

	/* 
	 * <p>Retorna o tamanho da lista dos itens.</p>
	 * 
	 * @return O tamanho da lista
	 * 
	 */
	@Override
	public int getCount() {
		return lista.size();
	}

	/* 
	 * <p>Retorna o item na posição selecionada.</p>
	 * 
	 * @param position A posição na lista
	 * 
	 */
	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	/* 
	 * <p>Retorna o id na posição selecionada.</p>
	 * 
	 * @param position A posição na lista
	 * 
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when setLista replaces or reorders
		// the list.
		return position;
	}

	/*
	 * <p>Seta uma nova lista de itens para o adaptador.</p>
	 * 
	 * @param lista A nova lista dos itens
	 * 
	 */
	public void setLista(List<Movimentacao> lista) {
		// This does not call notifyDataSetChanged, so the caller must do that for the list to
		// redraw.
		this.lista = lista;
	}

	/* 
	 * <p>Retorna uma "view" para o item na posição escolhida.</p>
	 * 
	 * @param position A posição na lista
	 * @param convertView A "view" antiga que será substituida pela nova
	 * @param parent O "parent" da "view" utilizado
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// This runs before the try, so an invalid position throws out of getView instead of being
		// caught below.
		transacao = lista.get(position);
		
		try {
			if (view == null) {
				// With a null parent, the root layout params from the XML are not applied.
				view = inflater.inflate(R.layout.movimentacao_item, null);
				holder = new ViewHolder();				
				
				holder.valor = (TextView) view.findViewById(R.id.valorMovimentacao);
				holder.descricao = (TextView) view.findViewById(R.id.descricao);
				holder.detalhes = (TextView) view.findViewById(R.id.detalhes);
				holder.tipoCor = (TextView) view.findViewById(R.id.tipoCor);
				holder.status = (TextView) view.findViewById(R.id.textStatus);
				holder.header = (TextView) view.findViewById(R.id.header);
				holder.saldoDoDia = (TextView) view.findViewById(R.id.saldoDoDia);
				holder.layoutSaldo = (RelativeLayout) view.findViewById(R.id.layoutSaldo);
				holder.tags = (TextView) view.findViewById(R.id.tags);
				holder.layoutTags = (LinearLayout) view.findViewById(R.id.layoutTags);
	
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			view.setVisibility(View.VISIBLE);
						
			//Verifica se é header
			if (transacao.isHeader()) {
				// A recycled view keeps whatever was set for its previous row, so each flag below
				// sets the visibility both ways.
				holder.header.setText(DateUtils.formatDateDiaMesSemana(transacao.getData(), context));
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
						
			//Verifica se é footer (Se for configurado para exibir)
			if (transacao.isFooter() && exibir_saldo) {
				holder.layoutSaldo.setVisibility(View.VISIBLE);
				holder.saldoDoDia.setText(StringUtils.formatNumero(transacao.getSaldoDoDia()));
			} else {
				holder.layoutSaldo.setVisibility(View.GONE);
			}
						
			// This is reset on every bind because the last branch below hides it.
			holder.status.setVisibility(View.VISIBLE);
						
			//Verificar o status da movimentação
			if (this.transacao.getTipo() == 1) { //Despesa
				
				holder.descricao.setText(transacao.getDescricao());
				
				//Se apresentar detalhes da movimentação
				if(exibir_categoria || exibir_conta){
					holder.detalhes.setText(transacao.getDetalhes());
					holder.detalhes.setVisibility(View.VISIBLE);
				}else
					holder.detalhes.setVisibility(View.GONE);					
				
				// A status of 0 counts as settled: "pago" for type 1 and "recebido" for type 2.
				if (this.transacao.getStatus() == 0)
					holder.status.setText(R.string.pago);
				else
					holder.status.setText(R.string.nao_foi_pago);
				
			} else if (this.transacao.getTipo() == 2){ //Receita	
				
				holder.descricao.setText(transacao.getDescricao());
				
				//Se apresentar detalhes da movimentação
				if(exibir_categoria || exibir_conta){
					holder.detalhes.setText(transacao.getDetalhes());
					holder.detalhes.setVisibility(View.VISIBLE);
				}else
					holder.detalhes.setVisibility(View.GONE);
				
				if (this.transacao.getStatus() == 0)
					holder.status.setText(R.string.recebido);
				else
					holder.status.setText(R.string.nao_foi_recebido);
				
			} else { 
			   
			   // For any type other than 1 and 2, the type name is the description and the
			   // detalhes text is set whatever the display flags say.
			   holder.descricao.setText(transacao.getTipoMovimentacao());
			   
			   holder.detalhes.setText(transacao.getDetalhes());
			   
			   holder.status.setVisibility(View.INVISIBLE);
			}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(transacao.getData());	
			
			// The badge shows at most the first two characters of the type name.
			String tipoNome = transacao.getTipoMovimentacao();
			holder.tipoCor.setText(tipoNome.substring(0, Math.min(2, tipoNome.length())).toUpperCase());
			
			Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(transacao.getCor(), context));
			holder.tipoCor.setBackgroundDrawable(new BitmapDrawable(bitmap));
			
			holder.valor.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(transacao.getValor()));
			 
			// Types 1 and 4 are shown in red; every other type is shown in green.
			if (((transacao.getTipo() == 1) || (transacao.getTipo() == 4))) { //Despesa
				 holder.valor.setTextColor(corVermelha); 
			} else { //Receita
				holder.valor.setTextColor(corVerde);
			}
		
			//Exibir Tags de acordo com a configuração e se a movimentação possuir alguma
			if(exibir_tag && transacao.getTags()!=null){
				holder.tags.setText(transacao.getTags());
				holder.layoutTags.setVisibility(View.VISIBLE);
			}else
				holder.layoutTags.setVisibility(View.GONE);
			
			// Every row shares this one Animation instance.
			view.setAnimation(animation);
			
		} catch (Exception e) {
			// Any failure while binding is logged, and the partly bound view is hidden.
			e.printStackTrace();
			if (view != null)
				view.setVisibility(View.INVISIBLE);
		}	
		
		return view;
	}
	
	/* Retorna o contexto do adaptador.
	 * 
	 */
	public Context getContext() {
		return context;
	}
	
	/* Seta o contexto do adaptador.
	 * 
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/*
	* <p>Holder da "view" a ser exibida no listView.</p>
	*/
	static class ViewHolder{
		public int position;
		TextView tipoCor;
		TextView descricao;
		TextView detalhes;
		public TextView valor;
		TextView status;
		TextView tags;
		TextView header;
		TextView saldoDoDia;
		RelativeLayout layoutSaldo;
		LinearLayout layoutTags;
	}

}
