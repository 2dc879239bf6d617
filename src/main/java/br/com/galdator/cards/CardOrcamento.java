/*
 * Renders the current month's budget card from an Orcamento. When the budget has no total, a
 * no-data panel is shown. Otherwise the total, spent and forecast amounts are set to zero when
 * missing, and the code derives the percentage spent and the amount left. That percentage colours
 * the progress bar and labels in three bands. Amounts carry BaseAtividade's currency prefix and
 * StringUtils number formatting.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.utils.StringUtils;

import com.echo.holographlibrary.PieGraph;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressLint({ "NewApi"})
public class CardOrcamento extends RecyclableCard {
	String title;
	Context context;
	DespesaDAO despesaDAO;
	Orcamento orcamento;
	int mes;
	int ano;
	PieGraph pieGraph;
	
	// Captures the current month and year at construction time and fetches the expense DAO for the
	// given context; setCardOrcamento repeats these steps when the card object is reused.
	public CardOrcamento(String title, Context context, Orcamento orcamento) {
		this.title = title;
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.orcamento = orcamento;
		this.despesaDAO = DespesaDAOImpl.getInstancia(context);
	}
	public void setCardOrcamento(String title, Context context, Orcamento orcamento) {
		this.title = title;
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		this.mes = calendar.get(Calendar.MONTH);
		this.ano = calendar.get(Calendar.YEAR);
		this.orcamento = orcamento;
		this.despesaDAO = DespesaDAOImpl.getInstancia(context);
	}
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_orcamento;
	}

	@Override
	protected void applyTo(View view) {
		TextView titulo = (TextView) view.findViewById(br.com.galdator.controller.R.id.title);
		RelativeLayout layoutSemDados = (RelativeLayout) view.findViewById(R.id.sem_dados);
		LinearLayout layoutOrcamento = (LinearLayout) view.findViewById(R.id.layoutOrcamento);
		TextView gasto = (TextView) view.findViewById(R.id.gasto);
		TextView previsto = (TextView) view.findViewById(R.id.previsto);
		TextView meta = (TextView) view.findViewById(R.id.meta);
		TextView porcentagem = (TextView) view.findViewById(R.id.porcentagem);
		TextView restam = (TextView) view.findViewById(R.id.restam);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.orcamentoProgress);
		
		titulo.setText(this.title+" - "+this.context.getString(R.string.este_mes));
		
		// A null total is the only trigger for the no-data panel; a zero total still shows the
		// budget layout, at 0%.
		if(this.orcamento.getValorTotal() == null){
			layoutSemDados.setVisibility(View.VISIBLE);
			layoutOrcamento.setVisibility(View.GONE);
		}else{
			layoutSemDados.setVisibility(View.GONE);
			layoutOrcamento.setVisibility(View.VISIBLE);
			
			//busca valor controlado
			BigDecimal valorTotalBig = this.orcamento.getValorTotal();
			BigDecimal valorParcialBig = this.orcamento.getValorParcial();
			BigDecimal valorPrevisto = this.orcamento.getValorPrevisto();
			
			// Null or zero amounts are replaced by a fresh zero, so the arithmetic below never
			// meets null.
			if(valorParcialBig == null || valorParcialBig.doubleValue() == 0){
				valorParcialBig = new BigDecimal(0);
			}
			if(valorTotalBig == null || valorTotalBig.doubleValue() == 0){
				valorTotalBig = new BigDecimal(0);
			}
			if(valorPrevisto == null || valorPrevisto.doubleValue() == 0){
				valorPrevisto = new BigDecimal(0);
			}
			//atualiza labels
			BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);
			double porcentagemValue = 0;
			// Avoids dividing by zero: with a zero total the percentage stays 0 and the card uses
			// the first band. Example: total 1000 and spent 250 give 25%.
			if(valorTotalBig.doubleValue() != 0){
				porcentagemValue = (valorParcialBig.doubleValue()/valorTotalBig.doubleValue())*100;
			}
			
			porcentagem.setText(StringUtils.formatNumero(new BigDecimal(porcentagemValue))+"%");
			
			// Bands: up to 30% uses the begin drawable, above 30 and below 70 the middle one, and
			// 70% or more, overspending included, the end one; 25% gives begin and exactly 70%
			// gives end.
			if(porcentagemValue <= 30){
				bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_begin));
				gasto.setTextColor(view.getResources().getColor(R.color.color3));
				previsto.setTextColor(view.getResources().getColor(R.color.color8));
			}else if(porcentagemValue > 30 && porcentagemValue < 70){
				bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_meio));
				gasto.setTextColor(view.getResources().getColor(R.color.color4));
				previsto.setTextColor(view.getResources().getColor(R.color.color9));
			}else if(porcentagemValue >= 70){
				bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_fim));
				gasto.setTextColor(view.getResources().getColor(R.color.color5));
				previsto.setTextColor(view.getResources().getColor(R.color.color10));
			}
			
			gasto.setText(BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(valorParcialBig));
			previsto.setText(BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(valorPrevisto));
			meta.setText(BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(valorTotalBig));
			// Overspending makes the remainder negative, and the label then shows zero; total 1000
			// with 1200 spent gives -200, shown as 0.
			if(valorRestante.doubleValue() > 0){
				restam.setText(this.context.getString(R.string.restam)+" "+BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(valorRestante));
			}else{
				restam.setText(this.context.getString(R.string.restam)+" "+BaseAtividade.getMoeda()+" "+StringUtils.formatNumero(0.0));
			}
			// The bar works in integers, so intValue drops the decimals (999.99 becomes 999). The
			// forecast is drawn as secondary progress against the same maximum, and a zero total
			// gives a zero maximum.
			bar.setMax(valorTotalBig.intValue());
			bar.setProgress(valorParcialBig.intValue());
			bar.setSecondaryProgress(valorPrevisto.intValue());
		}
	}

}
