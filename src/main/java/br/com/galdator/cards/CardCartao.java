/*
 * Shows one credit card for a given month and year. The card displays the amount used against the
 * limit on a colored progress bar, the remaining limit, the month's invoice total, the due date
 * and the brand icon. The constructor gets the DAO singletons and sets situacao from the invoice
 * status. applyTo queries the expense DAO again on every bind. Five buttons route through onClick:
 * four open activities with the card id as an extra. The delete button opens a confirmation
 * dialog, and only typing the localized delete word calls back into the hosting
 * ListaCartaoAtividade.
 */
package br.com.galdator.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.cardsui.objects.RecyclableCard;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.CadastrarCartaoAtividade;
import br.com.galdator.controller.DespesaCartaoAtividade;
import br.com.galdator.controller.ListaCartaoAtividade;
import br.com.galdator.controller.ListaDespesaCartaoAtividade;
import br.com.galdator.controller.R;
import br.com.galdator.controller.VisaoGeralCartaoAtividade;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressLint("NewApi")
public class CardCartao extends RecyclableCard implements View.OnClickListener {

	/**
	 * These codes are matched against the value returned by FaturaDAO.faturaFoiPaga.
	 */
	public static final int FECHADA = 1;
	public static final int ABERTA = 2;
	public static final int JA_PAGA = 3;
	CartaoCredito cartaoCredito;
	int mes;
	int ano;
	/**
	 * Set only in the constructor, and only to FECHADA or JA_PAGA.
	 */
	int situacao;
	boolean overflowActive;
	Context context;
	DespesaCartaoDAO despesaCartaoDAO;
	FaturaDAO faturaDAO;

	public CardCartao(CartaoCredito cartaoCredito, int month, int year, Context context) {
		this.cartaoCredito = cartaoCredito;
		this.mes = month;
		this.ano = year;
		this.context = context;
		overflowActive = false;

		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(context);
		faturaDAO = FaturaDAO.getInstancia(context);
		
		// An ABERTA status maps to FECHADA, and any other status maps to JA_PAGA. For example, a
		// return of 1 or 3 gives JA_PAGA, and 2 gives FECHADA.
		if (faturaDAO.faturaFoiPaga(cartaoCredito, month, year) != ABERTA) {
			this.situacao = JA_PAGA;
		}else{
			this.situacao = FECHADA;
		}
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.cartao_item;
	}

	@Override
	protected void applyTo(View view) {
		
		TextView valor = (TextView) view.findViewById(R.id.valor);
		TextView descricao = (TextView) view.findViewById(R.id.nomeCartao);
		TextView valorFatura = (TextView) view.findViewById(R.id.valorFatura);
		TextView pagamento = (TextView) view.findViewById(R.id.vencimento);
		TextView restam = (TextView) view.findViewById(R.id.restam);
		ImageView imageView = (ImageView) view.findViewById(R.id.bandeira);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.limiteProgress);
		
		ImageView btnNovaDespesa = (ImageView) view.findViewById(R.id.btnNovaDespesa);
		ImageView btnListaDespesas = (ImageView) view.findViewById(R.id.btnListaDespesas);
		ImageView btnAlteraCartao = (ImageView) view.findViewById(R.id.btnAlteraCartao);
		ImageView btnDeletaCartao = (ImageView) view.findViewById(R.id.btnDeletaCartao);
		ImageView btnVisalGeral = (ImageView) view.findViewById(R.id.btnVisalGeral);
		
		// The card itself listens to all five buttons, and onClick tells them apart by view id.
		btnNovaDespesa.setOnClickListener(this);
		btnListaDespesas.setOnClickListener(this);
		btnAlteraCartao.setOnClickListener(this);
		btnDeletaCartao.setOnClickListener(this);
		btnVisalGeral.setOnClickListener(this);
		
		BigDecimal valorLimite = cartaoCredito.getLimite();
		// getSaldoTotal takes only the card, so valorGasto is not limited to mes/ano. The invoice
		// total on the next line is the month-specific figure.
		BigDecimal valorGasto = despesaCartaoDAO.getSaldoTotal(cartaoCredito);
		BigDecimal bValorFatura = despesaCartaoDAO.getTotalFatura(cartaoCredito, mes, ano);
		valorFatura.setText(BaseAtividadeCompat.getMoeda()+" "+StringUtils.formatNumero(bValorFatura));

		// A missing limit or amount spent is treated as zero, so the later doubleValue and
		// intValue calls have a value.
		if (valorLimite == null) {
			valorLimite = new BigDecimal(0);
		}
		
		if (valorGasto == null) {
			valorGasto = new BigDecimal(0);
		}

		// This is the share of the limit used, as a percentage. For example, 600 spent of a 2000
		// limit gives 30.0.
		double porcentagemValue = (valorGasto.doubleValue() / valorLimite.doubleValue()) * 100;
		
		// The due date combines the card's payment day with this card's month and year.
		Calendar c = DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), mes, ano);
		
		String formatDate = DateUtils.newFormatDate(c.getTime(),context);
		
		pagamento.setText(formatDate);

		// Three bands pick the bar drawable. Values up to and including 30 use begin, values
		// strictly between 30 and 70 use meio, and 70 or more use fim. So 30.0 gets begin and 70.0
		// gets fim.
		if (porcentagemValue <= 30) {
			bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_begin));
		} else if ((porcentagemValue > 30) && (porcentagemValue < 70)) {
			bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_meio));
		} else if (porcentagemValue >= 70) {
			bar.setProgressDrawable(view.getResources().getDrawable(
					R.drawable.myprogressbar_fim));
		}
		
		// Displayed as currency, then spent/limit, for example "600,00/2000,00" in whatever format
		// StringUtils produces.
		valor.setText(BaseAtividadeCompat.getMoeda()+" " + StringUtils.formatNumero(valorGasto) + "/"+ StringUtils.formatNumero(valorLimite));
		
		// The remaining amount is shown as zero once spending reaches or passes the limit. For
		// example, limit 1000 and spent 1200 shows 0 rather than -200.
		double valorResta = valorLimite.doubleValue() - valorGasto.doubleValue();
		if (valorResta > 0) {
			restam.setText(context.getString(R.string.restam)+ " "+ StringUtils.formatNumero(valorResta));
		}else{
			restam.setText(context.getString(R.string.restam)+ " "+ StringUtils.formatNumero(0.0));
		}
		
		// ProgressBar works in ints, so intValue drops the cents. For example, 999.99 becomes 999.
		bar.setMax(valorLimite.intValue());
		bar.setProgress(valorGasto.intValue());
		
		// Brand codes 0 to 7 each map to an icon. Any other code leaves whatever image the
		// (possibly recycled) view already had.
		if (cartaoCredito.getBandeira() == 0) {
			imageView.setImageResource(R.drawable.icon_visa);
		}else if (cartaoCredito.getBandeira() == 1) {
			imageView.setImageResource(R.drawable.icon_master);
		}else if (cartaoCredito.getBandeira() == 3) {
			imageView.setImageResource(R.drawable.icon_americanexpress);
		}else if (cartaoCredito.getBandeira() == 4) {
			imageView.setImageResource(R.drawable.icon_sorocred);
		}else if (cartaoCredito.getBandeira() == 2) {
			imageView.setImageResource(R.drawable.icon_hipercard);
		}else if (cartaoCredito.getBandeira() == 5) {
			imageView.setImageResource(R.drawable.icon_bnds);
		}else if (cartaoCredito.getBandeira() == 6) {
			imageView.setImageResource(R.drawable.icon_dinners);
		}else if (cartaoCredito.getBandeira() == 7) {
			imageView.setImageResource(R.drawable.icon_card_outros);
		}
		
		descricao.setText(cartaoCredito.getNome());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnNovaDespesa:
		{
			Intent i = new Intent(context, DespesaCartaoAtividade.class);
			// New expense, list and overview all pass the id as "idCartao". Editing passes it as
			// "idUpdate" instead.
			i.putExtra("idCartao", cartaoCredito.getId());
			context.startActivity(i);
			break;
		}
		case R.id.btnListaDespesas:
		{
			Intent i = new Intent(context, ListaDespesaCartaoAtividade.class);
			i.putExtra("idCartao", cartaoCredito.getId());
			context.startActivity(i);
			break;
		}
		case R.id.btnDeletaCartao:
		{
			deletar(cartaoCredito);
			break;
		}
		case R.id.btnAlteraCartao:
		{
			Intent i = new Intent(context, CadastrarCartaoAtividade.class);
			i.putExtra("idUpdate", cartaoCredito.getId());
			context.startActivity(i);
			break;
		}
		case R.id.btnVisalGeral:
		{
			Intent i = new Intent(context, VisaoGeralCartaoAtividade.class);
			i.putExtra("idCartao", cartaoCredito.getId());
			context.startActivity(i);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Builds a confirmation dialog from the dialog_confirmar_delete layout. The context must be an
	 * Activity to get its layout inflater.
	 */
	public void deletar(final CartaoCredito cartaoCredito) {

		AlertDialog.Builder deletar = new AlertDialog.Builder(context);
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_confirmar_delete, null);
		final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);
		TextView textDescricao = (TextView) v.findViewById(R.id.descricao);
		textDescricao.setText(context.getString(R.string.action_excluir_cartao));
		deletar.setView(v);

		deletar.setPositiveButton(context.getString(R.string.sim),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The soft keyboard is hidden first, so it does not stay open after the
						// dialog closes.
						InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

						// The typed text is trimmed and upper-cased, and the resource word is
						// upper-cased, so case and surrounding spaces do not matter. On a match
						// the host activity deletes the card. Otherwise an error message is shown
						// through BaseAtividadeCompat.
						if (editDeletar != null && editDeletar.getText().toString().toUpperCase().trim()
								.equals(context.getString(R.string.Deletar).toUpperCase())) {

							((ListaCartaoAtividade) context).deletarCartao(cartaoCredito);
						}else{
							((BaseAtividadeCompat) context).message(context,R.string.erro_digitar_deletar);
						}
					}
				});

		// The negative button adds nothing beyond the dialog's default dismissal.
		deletar.setNegativeButton(context.getString(R.string.nao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		deletar.show();
	}
}
