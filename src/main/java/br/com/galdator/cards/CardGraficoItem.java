/*
 * Binds a small titled line chart with optional observation and value texts. It also shows a lock
 * icon when AssinaturaUtils.ASSINANTE is false. The graph is set up with thinner strokes than the
 * balance chart, with the hold listener and empty points turned off. No point-click listener is
 * attached.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.R;
import br.com.brivirix.utils.AssinaturaUtils;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;

public @SuppressLint("NewApi") class CardGraficoItem extends RecyclableCard {
	Context context;
	LineGraph li;
	Line line;
	RelativeLayout layoutGrafico;
	RelativeLayout semDados;
	String title;
	String observacao;
	String valor;
	
	
	/**
	 * title is always shown. observacao and valor may be null, which hides their text views.
	 */
	public CardGraficoItem(String title,String valor,String observacao, Line line,Context context) {
		this.observacao = observacao;
		this.title = title;
		this.context = context;
		this.line = line;
		this.valor = valor;

	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_grafico_item;
	}

	@Override
	protected void applyTo(View convertView) {
		((TextView)convertView.findViewById(br.com.galdator.controller.R.id.title)).setText(title);
		// Only null hides the observation, so an empty string still leaves the view visible,
		// showing blank text.
		if(observacao != null){
			((TextView)convertView.findViewById(R.id.observacao)).setText(observacao);
			((TextView)convertView.findViewById(R.id.observacao)).setVisibility(View.VISIBLE);
		}else{
			((TextView)convertView.findViewById(R.id.observacao)).setVisibility(View.GONE);
		}
		if(valor != null){
			((TextView)convertView.findViewById(R.id.valor)).setText(valor);
			((TextView)convertView.findViewById(R.id.valor)).setVisibility(View.VISIBLE);
		}else{
			((TextView)convertView.findViewById(R.id.valor)).setVisibility(View.GONE);
		}
		li = (LineGraph) convertView.findViewById(R.id.linegraph);
		// The graph view may be reused, so its old lines are removed before this card's line is
		// added.
		li.removeAllLines();
		li.addLine(line);
		li.setLineToFill(0);
		li.setEspessuraLinha(3);
		li.setEspessuraPonto(5);
		li.setSegurarListener(false);
		li.setLegenda(false);
		li.setPontosVazios(false);		
		semDados = (RelativeLayout) convertView.findViewById(R.id.sem_dados);
		layoutGrafico = (RelativeLayout) convertView.findViewById(R.id.layoutGrafico);
		if (li.getLines().isEmpty()) {
			semDados.setVisibility(View.VISIBLE);
			layoutGrafico.setVisibility(View.GONE);
		}else{
			semDados.setVisibility(View.GONE);
			layoutGrafico.setVisibility(View.VISIBLE);
		}
		
		// The lock icon follows the global ASSINANTE flag as read at bind time, so a change to the
		// flag only shows after the card is bound again.
		ImageView imageLock = (ImageView) convertView.findViewById(R.id.imageLock);
		if(!AssinaturaUtils.ASSINANTE){
			imageLock.setVisibility(View.VISIBLE);
		}else{
			imageLock.setVisibility(View.GONE);
		}
		

	}

}
