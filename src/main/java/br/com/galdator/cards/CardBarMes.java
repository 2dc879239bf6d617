/*
 * Draws a card that compares one period's expense and income as a two-bar graph, with the balance
 * shown as text. The values come from the constructor or from setCardBarMes, and applyTo reads
 * them each time a view is bound. So after new data is set, the view has to be bound again before
 * it shows. When both values are zero, the graph area is hidden and a no-data panel is shown
 * instead. A lock icon follows AssinaturaUtils.ASSINANTE. Hosted in PrincipalAtividade, the card
 * also hides the lock and the verMais link once a graph is drawn.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.PrincipalAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.StringUtils;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardBarMes extends RecyclableCard  {

	Context context;
	/**
	 * Must not be null, like valorReceita, because applyTo calls doubleValue on both without a
	 * check.
	 */
	BigDecimal valorDespesa;
	BigDecimal valorReceita;
	BarGraph bar;
	String title;
	RelativeLayout semDados;
	LinearLayout layoutGrafico;
	/**
	 * True when the host context is PrincipalAtividade. It is recomputed whenever a new context is
	 * set.
	 */
	boolean telaCards;
	
	public CardBarMes(String title,BigDecimal valorDespesa,BigDecimal valorReceita,Context context) {
		this.title = title;
		this.context = context;
		this.valorDespesa = valorDespesa;
		this.valorReceita = valorReceita;
		
		telaCards = context instanceof PrincipalAtividade;
	}
	
	/**
	 * Lets an existing card take new data without being rebuilt. It assigns exactly what the
	 * constructor assigns, including telaCards.
	 */
	public void setCardBarMes(String title,BigDecimal valorDespesa,BigDecimal valorReceita,Context context){
		this.title = title;
		this.context = context;
		this.valorDespesa = valorDespesa;
		this.valorReceita = valorReceita;
		
		telaCards = context instanceof PrincipalAtividade;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_bar;
	}

	@Override
	protected void applyTo(View convertView) {
		// Views are looked up on every bind because convertView may be a recycled view that showed
		// another card with the same layout.
		bar = (BarGraph) convertView.findViewById(R.id.bargraph);
		((TextView) convertView.findViewById(R.id.textTitleGraficoBar)).setText(title);
		semDados = (RelativeLayout) convertView.findViewById(R.id.sem_dados_bar);
		layoutGrafico = (LinearLayout) convertView.findViewById(R.id.layoutGraficoBar);
		ImageView imageLock = (ImageView) convertView.findViewById(R.id.imageLock);
		
		// The lock is shown to non-subscribers and removed for subscribers.
		if (!AssinaturaUtils.ASSINANTE) {
			imageLock.setVisibility(View.VISIBLE);
		}else{
			imageLock.setVisibility(View.GONE);
		}
		
		// The values are compared as doubles, so any scale of zero (0, 0.00) counts as empty. One
		// non-zero value is enough to draw the graph.
		if((valorDespesa.doubleValue() == 0) && (valorReceita.doubleValue() == 0)){
			semDados.setVisibility(View.VISIBLE);
			layoutGrafico.setVisibility(View.GONE);
		}else{
			semDados.setVisibility(View.GONE);
			layoutGrafico.setVisibility(View.VISIBLE);
			
			// The balance is income minus expense, worked out in double arithmetic. For example,
			// receita 1500 and despesa 400 give 1100. It turns negative when expense is larger.
			BigDecimal valorBalanco = new BigDecimal(valorReceita.doubleValue() - valorDespesa.doubleValue());
			
			((TextView) convertView.findViewById(R.id.valorDespesa)).setText(BaseAtividade.MOEDA+" "+StringUtils.formatNumero(valorDespesa));
			((TextView) convertView.findViewById(R.id.valorReceita)).setText(BaseAtividade.MOEDA+" "+StringUtils.formatNumero(valorReceita));
			
			((TextView) convertView.findViewById(R.id.valorBalanco)).setText(BaseAtividade.MOEDA+" "+StringUtils.formatNumero(valorBalanco));
			
			// The bars are added in list order, expense first and then income. Each bar gets its
			// own color resource and an empty name.
			ArrayList<Bar> barras = new ArrayList<Bar>();
			
			Bar barraDespesa = new Bar();
			barraDespesa.setValue(valorDespesa.floatValue());
			barraDespesa.setColor(context.getResources().getColor(R.color.color5));
			barraDespesa.setName("");
			barras.add(barraDespesa);
			
			Bar barraReceita = new Bar();
			barraReceita.setValue(valorReceita.floatValue());
			barraReceita.setColor(context.getResources().getColor(R.color.color3));
			barraReceita.setName("");
			barras.add(barraReceita);
			
			// The graph is configured before setBars hands it the new list.
			bar.setMargemLateral(10);
			bar.setShowBarText(false);
			bar.setBars(barras);
			
			// This check sits only inside the branch with data. On the main screen with no data,
			// the lock keeps its subscriber-based visibility.
			if (telaCards) {
				imageLock.setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.verMais)).setVisibility(View.GONE);
			}
		}
		
	}
}
