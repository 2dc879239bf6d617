/*
 * Shows one budget as a card: spent, forecast and target amounts, the percentage spent, a progress
 * bar coloured by that percentage, a colour swatch for the expense type, and a link to the detail
 * screen. Every value comes from the orcamento field, so calling setOrcamento and binding again
 * shows a different budget. When the link is clicked, the code decides whether to open the detail
 * screen by budget id, by the type's default budget and month, or to show an alert.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.DetalharOrcamentoAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.OrcamentoPadraoDAO;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;

import com.devspark.appmsg.AppMsg;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressLint("NewApi")
public class CardItemOrcamento extends RecyclableCard {

	Context context;
	String title;
	Orcamento orcamento;
	OrcamentoPadraoDAO orcamentoPadraoDAO;

	public CardItemOrcamento(String title, Context context, Orcamento orcamento) {
		this.title = title;
		this.context = context;
		this.orcamento = orcamento;
		this.orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(context);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.orcamento_item2;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyTo(View view) {

		TextView gasto = (TextView) view.findViewById(R.id.gasto);
		TextView previsto = (TextView) view.findViewById(R.id.previsto);
		TextView meta = (TextView) view.findViewById(R.id.meta);
		TextView titulo = (TextView) view.findViewById(br.com.galdator.controller.R.id.title);
		TextView porcentagem = (TextView) view.findViewById(R.id.porcentagem);
		TextView tipo = (TextView) view.findViewById(R.id.corTipo);
		TextView restam = (TextView) view.findViewById(R.id.restam);
		TextView detalharOrcamento = (TextView) view.findViewById(R.id.detalhar);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.orcamentoProgress);

		BigDecimal valorTotalBig = orcamento.getValorTotal();
		BigDecimal valorParcialBig = orcamento.getValorParcial();
		BigDecimal valorPrevisto = orcamento.getValorPrevisto();

		// Null amounts become zero, so the subtraction, the division and the formatting below
		// never receive null.
		if (valorParcialBig == null || valorParcialBig.doubleValue() == 0)
			valorParcialBig = new BigDecimal(0);

		if (valorTotalBig == null || valorTotalBig.doubleValue() == 0)
			valorTotalBig = new BigDecimal(0);

		if (valorPrevisto == null || valorPrevisto.doubleValue() == 0)
			valorPrevisto = new BigDecimal(0);

		// Negative when spending goes over the target; the restam text below then shows zero.
		BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);

		// A budget whose type is the 'all' label gets a black swatch; any other type uses its own
		// colour code.
		if (!orcamento.getTipoDespesa().getTipoDespesa().equals(context.getString(R.string.todos))) {
			Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(orcamento.getTipoDespesa().getCor(), context));
			tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			Bitmap bitmap = CoresUtils.createBitMap(context.getResources().getColor(R.color.preto));
			tipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		// Stays 0 when the target is zero, which avoids dividing by zero; 150 spent of a 500
		// target gives 30, which falls in the first band.
		double porcentagemValue = 0;
		if (valorTotalBig.doubleValue() != 0)
			porcentagemValue = valorParcialBig.doubleValue() / valorTotalBig.doubleValue() * 100;

		porcentagem.setText(StringUtils.formatNumero(new BigDecimal(porcentagemValue)) + "%");

		// Up to 30 uses the begin drawable, above 30 and below 70 the middle one, and 70 or more
		// the end one, each with matching text colours.
		if (porcentagemValue <= 30) {
			bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_begin));
			gasto.setTextColor(view.getResources().getColor(R.color.color3));
			previsto.setTextColor(view.getResources().getColor(R.color.color8));
		} else if (porcentagemValue > 30 && porcentagemValue < 70) {
			bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_meio));
			gasto.setTextColor(view.getResources().getColor(R.color.color4));
			previsto.setTextColor(view.getResources().getColor(R.color.color9));
		} else if (porcentagemValue >= 70) {
			bar.setProgressDrawable(view.getResources().getDrawable(R.drawable.myprogressbar_fim));
			gasto.setTextColor(view.getResources().getColor(R.color.color5));
			previsto.setTextColor(view.getResources().getColor(R.color.color10));
		}

		gasto.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorParcialBig));
		previsto.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorPrevisto));
		meta.setText(BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorTotalBig));

		if (valorRestante.doubleValue() > 0)
			restam.setText(context.getString(R.string.restam) + " " + BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(valorRestante));
		else
			restam.setText(context.getString(R.string.restam) + " " + BaseAtividade.getMoeda() + " " + StringUtils.formatNumero(0D));

		// intValue drops the fractions, so a target of 99.90 gives a max of 99; the forecast is
		// drawn as secondary progress on the same scale.
		bar.setMax(valorTotalBig.intValue());
		bar.setProgress(valorParcialBig.intValue());
		bar.setSecondaryProgress(valorPrevisto.intValue());

		titulo.setText(orcamento.getTipoDespesa().getTipoDespesa());

		detalharOrcamento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Looked up on every click, but only used when the budget has no stored id.
				OrcamentoPadrao orcamentoPadrao = orcamentoPadraoDAO.getPorTipo(orcamento.getTipoDespesa().getTipoDespesa());

				// A budget with a non-null, non-zero id opens by that id. Otherwise the type's
				// default budget opens for the month and year of dataCadastro. If neither applies,
				// an alert is shown, which needs the context to be a BaseAtividadeCompat.
				if (orcamento.getId() != null && orcamento.getId().intValue() != 0) {

					Intent i = new Intent(context, DetalharOrcamentoAtividade.class);
					i.putExtra("orcamentoId", orcamento.getId());
					context.startActivity(i);
				} else if (orcamentoPadrao != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(orcamento.getDataCadastro());

					int mes = calendar.get(Calendar.MONTH);
					int ano = calendar.get(Calendar.YEAR);

					Intent i = new Intent(context, DetalharOrcamentoAtividade.class);
					i.putExtra("orcamentoPadraoId", orcamentoPadrao.getId());
					i.putExtra("mes", mes);
					i.putExtra("ano", ano);
					context.startActivity(i);
				} else {
					((BaseAtividadeCompat) context).message(((BaseAtividadeCompat) context), context.getString(R.string.error_detalhar_orcamento), AppMsg.STYLE_ALERT);
				}

			}
		});
	}

	public Orcamento getOrcamento() {
		return orcamento;
	}

	public void setOrcamento(Orcamento orcamento) {
		this.orcamento = orcamento;
	}
}
