/*
 * Percentage calculator: the user types a money amount and a percentage, and three fields show
 * that percentage of the amount, the amount plus it and the amount minus it. MascaraMonetaria
 * reformats the amount as currency while typing and keeps a dot-decimal copy in valorSemFiltro;
 * the percentage field's watcher parses its text into mPorcentagem, and the two image buttons step
 * mPorcentagem by 0.10 and write it back into that field. Every path ends in calcularResultado,
 * which turns valorSemFiltro into mValor and reruns the three calculations from mValor and
 * mPorcentagem. The options menu offers a home-screen shortcut through PorcentagemShortcut.
 */
package br.com.galdator.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Porcentagem extends Fragment {

	static final String TAG_PORCENTAGEM = "PORCENTAGEM";
	static final String TAG_BANCOS = "BANCOS";
	static final String TAG_DIVIDIR_CONTA = "DIVIDIR_CONTA";
	static final String TAG_LISTA = "LISTA";
	static final String TAG_JUROS_INVESTIMENTOS = "JUROS_INVESTIMENTOS";

	private EditText mvalor, mvalorPorcentagem, mcalculoPorcentagem, mtotalMais, mtotalMenos;
	private ImageView mPorcentagemMais, mPorcentagemMenos;
	private View v;
	private NumberFormat nf = NumberFormat.getCurrencyInstance();
	/**
	 * valorSemFiltro holds the typed amount as plain dot-decimal text without grouping, written by
	 * MascaraMonetaria; currencySymbol comes from the default-locale currency format and is
	 * stripped from it before parsing.
	 */
	private String valorSemFiltro, currencySymbol = nf.getCurrency().getSymbol();
	/**
	 * Current amount and percentage; each keeps its last valid value when new input cannot be
	 * parsed.
	 */
	private BigDecimal mValor, mPorcentagem;
	/**
	 * Two decimals with grouping, using the default locale's separators.
	 */
	static DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		v = inflater.inflate(R.layout.porcentagem, container, false);
		initComponents();
		return v;
	}

	private void initComponents(){

		((BaseAtividadeCompat) getActivity()).getSupportActionBar().setTitle(R.string.porcentagem);

		mvalor = (EditText) v.findViewById(R.id.editValor);
		mvalorPorcentagem = (EditText) v.findViewById(R.id.editPorcentagem);
		mcalculoPorcentagem = (EditText) v.findViewById(R.id.editValorPorcentagem);
		mtotalMais = (EditText) v.findViewById(R.id.editValorTotalInicialMais);
		mtotalMenos = (EditText) v.findViewById(R.id.editValorTotalInicialMenos);
		mPorcentagemMenos = (ImageView) v.findViewById(R.id.imageMais);
		mPorcentagemMais = (ImageView) v.findViewById(R.id.imageMenos);

		// Starting at zero lets the step buttons and the calculations work before anything is
		// typed.
		mPorcentagem = new BigDecimal("0");
		mValor = new BigDecimal("0");

		// ADICIONA A MASCARA MONETARIA AO CAMPO
		mvalor.addTextChangedListener(new MascaraMonetaria(mvalor));

		// ADICIONA UMA ESCUTA DE TEXTO AO VALOR EM PORCENTAGEM "21,00"
		mvalorPorcentagem.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {

					// An empty field keeps the previous percentage instead of resetting it;
					// swapping the comma for a dot lets BigDecimal read input such as 7,5 as 7.5,
					// and unparsable text is logged and also keeps the old value. The results are
					// recalculated in every case.
					if(s.toString().trim().length()!= 0){
						mPorcentagem = new BigDecimal(s.toString().replace(',', '.'));
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				calcularResultado();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// BOTÃO QUE SOMA 0,10 À PORCENTAGEM
		mPorcentagemMais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPorcentagem  = mPorcentagem.add(new BigDecimal("0.10"));
				// Writing the text fires the watcher above, which parses it back into mPorcentagem
				// and recalculates the results.
				mvalorPorcentagem.setText(String.valueOf(formatNumero(mPorcentagem)));
			}
		});

		// BOTÃO QUE SUBTRAI 0,10 DA PORCENTAGEM
		mPorcentagemMenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Só permite fazer o cálculo SE o número atual for maior ou igual a 0,10
				if(mPorcentagem.compareTo(new BigDecimal("0.10")) > -1){
					mPorcentagem  = mPorcentagem.subtract(new BigDecimal("0.10"));
					mvalorPorcentagem.setText(String.valueOf(formatNumero(mPorcentagem)));
				}else if(mPorcentagem.compareTo(new BigDecimal("0.10")) == -1){
					mPorcentagem = new BigDecimal("0.00");
					mvalorPorcentagem.setText(String.valueOf(formatNumero(mPorcentagem)));
				}
			}
		});
	}

	private void calcularResultado() {
		try {
			// The amount comes from valorSemFiltro only when the field has text and a value was
			// stored; otherwise it is 0. An empty string after removing the symbol leaves mValor
			// unchanged, and any parse failure is logged with the previous mValor kept.
			if (mvalor.getText().toString().trim().length() != 0 && valorSemFiltro != null) {
				valorSemFiltro = valorSemFiltro.replaceAll("[" + currencySymbol + "]", "");
				if (valorSemFiltro.length() > 0) {
					mValor = new BigDecimal(valorSemFiltro);
				}
			} else {
				mValor = new BigDecimal("0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// All three results read the same mValor and mPorcentagem and write separate fields, so
		// their order does not matter.
		calcularPorcentagem();
		calcularTotalMais();
		calcularTotalMenos();
	}

	private void calcularPorcentagem() {
		// Valor Inicial (Exemplo: R$5.000,00)
		BigDecimal valorInicial = new BigDecimal(String.valueOf(mValor));

		// Porcentagem (Exemplo: 7,5%)
		BigDecimal porcentagemDecimal = mPorcentagem;

		// 7,5 / 100 = 0,075
		porcentagemDecimal = porcentagemDecimal.divide(new BigDecimal("100"));

		// 5000,00 * 0,075 = 375,00 (Valor correspondente a 7,5%)
		BigDecimal valorPorcentagem = valorInicial;
		// Dividing by 100 always gives a terminating decimal, so the divide above needs no
		// rounding mode; the product keeps its full scale and nf rounds it only when formatting.
		valorPorcentagem = valorPorcentagem.multiply(porcentagemDecimal);

		valorInicial = valorPorcentagem;
		mcalculoPorcentagem.setText(nf.format(valorInicial));
	}

	private void calcularTotalMais(){
		// Valor Inicial (Exemplo: R$5.000,00)
		BigDecimal valorInicial = new BigDecimal(String.valueOf(mValor));

		// Porcentagem (Exemplo: 7,5%)
		BigDecimal porcentagemDecimal = mPorcentagem;

		// 7,5 / 100 = 0,075
		porcentagemDecimal = porcentagemDecimal.divide(new BigDecimal("100"));

		// 5000,00 * 0,075 = 375,00 (Valor correspondente a 7,5%)
		BigDecimal valorPorcentagem = valorInicial;
		valorPorcentagem = valorPorcentagem.multiply(porcentagemDecimal);

		// 5000,00 + 375,00 = 5375,00 (Valor inicial + Porcentagem)
		valorInicial = valorInicial.add(valorPorcentagem);
		mtotalMais.setText(nf.format(valorInicial));

	}


	/**
	 * A percentage above 100 makes this total negative, e.g. an amount of 100 at 150% gives -50.
	 */
	private void calcularTotalMenos(){
		// Valor Inicial (Exemplo: R$5.000,00)
		BigDecimal valorInicial = new BigDecimal(String.valueOf(mValor));

		// Porcentagem (Exemplo: 7,5%)
		BigDecimal porcentagemDecimal = mPorcentagem;

		// 7,5 / 100 = 0,075
		porcentagemDecimal = porcentagemDecimal.divide(new BigDecimal("100"));

		// 5000,00 * 0,075 = 375,00 (Valor correspondente a 7,5%)
		BigDecimal valorPorcentagem = valorInicial;
		valorPorcentagem = valorPorcentagem.multiply(porcentagemDecimal);

		// 5000,00 - 375,00 = 4625,00 (Valor inicial - Porcentagem)
		valorInicial = valorInicial.subtract(valorPorcentagem);
		mtotalMenos.setText(nf.format(valorInicial));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		// Clearing first leaves only menu_porcentagem's items in the menu while this fragment is
		// shown.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.menu_porcentagem, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_create_shortcut) {

			// Confirming starts PorcentagemShortcut, which sends the shortcut request and closes
			// itself; the toast follows right after starting it.
			new AlertDialog.Builder(v.getContext())
					.setMessage(R.string.deseja_criar_atalho)
					.setPositiveButton(R.string.criar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							v.getContext().startActivity(new Intent(v.getContext().getApplicationContext(), PorcentagemShortcut.class));
							Toast.makeText(getActivity(), R.string.snackbar_atalho_criado, Toast.LENGTH_LONG).show();
						}
					})
					.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * MANTER UM PADRAO EM TODA A APLICAÇÃO PARA OS VALORES EM REAIS
	 */
	public static String formatNumero(BigDecimal number) {
		// A null value is shown as zero in the same pattern; otherwise the value passes through
		// double before being rounded to two decimals.
		if (number == null) {
			return formatter.format(new BigDecimal(0));
		}

		return formatter.format(number.doubleValue());
	}

	/**
	 * MASCARA MONETARIA QUE TRANSFORMA O EDITTEXT NUMA ENTRADA DE VALOR MONETARIO
	 */
	private class MascaraMonetaria implements TextWatcher {

		final EditText campo;
		private NumberFormat nf = NumberFormat.getCurrencyInstance();
		private NumberFormat nf2 = NumberFormat.getCurrencyInstance(Locale.US);
		private boolean isUpdating = false;

		public MascaraMonetaria(EditText campo) {
			this.campo = campo;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int after) {
			// campo.setText below fires this method again; that nested call finds the flag set,
			// clears it and returns, so each change is formatted only once.
			if (isUpdating) {
				isUpdating = false;

				return;
			}

			isUpdating = true;
			String str = s.toString();
			// Text counts as already masked only if it has a currency sign and a separator; then
			// signs, commas and dots are removed to leave digits, e.g. a masked 12.34 with one
			// more digit typed becomes 12345.
			boolean hasMask = ((str.indexOf("R$") > -1 || str.indexOf("$") > -1) && (str.indexOf(".") > -1 || str
					.indexOf(",") > -1));
			if (hasMask) {
				str = str.replaceAll("[R$]", "").replaceAll("[,]", "").replaceAll("[.]", "");
			}

			//cria um valor com o pattern perfeito para ser exibido no formato de padrão brasileiro mas sem o simbolo da moeda
			valorSemFiltro = str;

			// Formata o campo EditText para ficar igual ao Real Brasileiro (R$)
			try {
				// Criando o valor baseado no Real Brasileiro
				str = nf.format(Double.parseDouble(str) / 100);

				// Colocando o valor na tela
				campo.setText(str);
				// The digits are read as cents, so 12345 is shown as 123.45 in the default
				// currency, and the cursor is moved to the end for the next digit.
				campo.setSelection(campo.getText().length());
			} catch (NumberFormatException e) {
				// Text that is not a number after stripping, such as an emptied field, clears the
				// field.
				campo.setText("");
			}

			// Formata o "valorSemFiltro" para ficar igual ao Dolar Americano ($) e trocar a , por .
			try {
				// US formatting gives a dot decimal and comma grouping, so removing the dollar
				// sign and commas leaves text BigDecimal can parse, e.g. the digits 123456 give
				// 1234.56.
				valorSemFiltro = nf2.format(Double.parseDouble(valorSemFiltro) / 100);
				valorSemFiltro = valorSemFiltro.replaceAll("[$]", "").replaceAll("[,]", "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			calcularResultado();
		}

		public void afterTextChanged(Editable s) {
		}
	}


}
