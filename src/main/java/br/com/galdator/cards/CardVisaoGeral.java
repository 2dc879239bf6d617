/*
 * Builds the monthly overview card: a title with the current month's name and four totals for
 * accounts, income, credit cards and expenses, supplied already formatted as strings. The account
 * total is colored green or red according to the contaPositivo flag. Each of the four rows opens
 * its own list screen, except the credit card row, which opens only for subscribers and otherwise
 * shows the purchase dialog.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.ListaCapitalAtividade;
import br.com.galdator.controller.ListaCartaoAtividade;
import br.com.galdator.controller.ListaDespesasAtividade;
import br.com.galdator.controller.ListaReceitasAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;

import java.util.Calendar;

@SuppressLint("NewApi")
public class CardVisaoGeral extends RecyclableCard{

	Context context;
	RelativeLayout layoutConta,layoutReceita,layoutCartao,layoutDespesa;
	String sValorContas,sValorReceita,sValorDespesa,sValorCartao;
	ImageView overflowConta,overflowReceita,overflowCartao,overflowDespesa;
	int count;
	boolean contaPositivo;
	
	/**
	 * The parameters arrive in the order accounts, income, card, expenses, which differs from the
	 * field declaration order; callers must follow the parameter order.
	 */
	public CardVisaoGeral(Context context,String sValorContas,String sValorReceita,String sValorCartao,String sValorDespesa,boolean contaPositivo){
		this.context=context;
		this.sValorCartao=sValorCartao;
		this.sValorContas=sValorContas;
		this.sValorDespesa=sValorDespesa;
		this.sValorReceita=sValorReceita;
		this.contaPositivo=contaPositivo;
	}
	
	/**
	 * Updates the values when this card is reused; they reach the screen on the next applyTo.
	 */
	public void setCardVisaoGeral(Context context,String sValorContas,String sValorReceita,String sValorCartao,String sValorDespesa,boolean contaPositivo){
		this.context=context;
		this.sValorCartao=sValorCartao;
		this.sValorContas=sValorContas;
		this.sValorDespesa=sValorDespesa;
		this.sValorReceita=sValorReceita;
		this.contaPositivo=contaPositivo;
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_visao_geral;
	}

	@Override
	protected void applyTo(View convertView) {
	
		Calendar c = Calendar.getInstance();
		TextView t = (TextView)convertView.findViewById(br.com.galdator.controller.R.id.title);
		// Calendar.MONTH is zero-based, so in March the index 2 is passed to getNomeMesPorIndex,
		// and the returned name is lowercased after the dash.
		t.setText(context.getString(R.string.visao_geral)+" - "+DateUtils.getNomeMesPorIndex(c.get(Calendar.MONTH),context).toLowerCase());
		t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// count lives on the card object rather than on the view, so taps accumulate
				// across rebinds of the same card.
				count=count+1;
				if(count > 5){
				}
				
			}
		});
		
		// The variable names do not match their contents: valorConta shows the accounts total,
		// valorReceita the income and valorDespesa the expenses.
		TextView textReceita = (TextView)convertView.findViewById(R.id.valorConta);
		textReceita.setText(sValorContas);
		// A color is set on every bind in both branches, so a recycled view never keeps the color
		// from a previous bind.
		if(contaPositivo){
			((TextView)convertView.findViewById(R.id.valorConta)).setTextColor(context.getResources().getColor(R.color.verde));
		}else{
			((TextView)convertView.findViewById(R.id.valorConta)).setTextColor(context.getResources().getColor(R.color.vermelho));
		}
		
		TextView textSaldo = (TextView)convertView.findViewById(R.id.valorReceita);
		textSaldo.setText(sValorReceita);
		
		TextView textCartao =(TextView)convertView.findViewById(R.id.valorCartao);
		textCartao.setText(sValorCartao);
		
		TextView textBalanco = (TextView)convertView.findViewById(R.id.valorDespesa);
		textBalanco.setText(sValorDespesa);
		
		layoutConta = (RelativeLayout)convertView.findViewById(R.id.layoutConta);
		layoutReceita = (RelativeLayout)convertView.findViewById(R.id.layoutReceita);
		layoutCartao = (RelativeLayout)convertView.findViewById(R.id.layoutCartao);
		layoutDespesa = (RelativeLayout)convertView.findViewById(R.id.layoutDespesa);
		
		
		layoutConta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,ListaCapitalAtividade.class));
				
			}
		});
		
		layoutReceita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,ListaReceitasAtividade.class));
				
			}
		});
		
		layoutCartao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ASSINANTE is read at tap time, so a subscription that becomes active after
				// binding is honored without a rebind.
				if(AssinaturaUtils.ASSINANTE){
					context.startActivity(new Intent(context,ListaCartaoAtividade.class));
				}else{
					DialogCompra.showPremium(context, 0);
				}
			}
		});
		
		layoutDespesa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,ListaDespesasAtividade.class));
				
			}
		});
		
	}

}
