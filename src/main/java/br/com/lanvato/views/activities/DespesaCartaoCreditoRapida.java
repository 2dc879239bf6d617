/*
 * A quick-entry screen for a credit card expense that closes itself with a toast when
 * SessionTracker.premium is false. The user types a value and a description (or dictates the
 * description), picks a category and yesterday, today or tomorrow, then either saves here or moves
 * to DespesaCartaoAtividade with the data as extras. onCreate wires the views, fills the category
 * spinner from TipoDespesaDao, and attaches a MoedaTextWatcher plus two watchers that call
 * atualizarBotaoSalvar. Those watchers keep Save enabled only while both fields are filled and the
 * value is nonzero. On save, the card is looked up by the title text, calcularDataFatura assigns
 * billing day, month and year, and CreditCardDao inserts the expense; with
 * UserSession.criarDespesaAoSalvarCartao set, criarDespesaDoCartao also stores a linked Despesa2.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import br.com.galdator.controller.R;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.c.a.CategoryRepositoryFactory;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaCartao;
import br.com.lanvato.d.FormaPagamento;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MoedaTextWatcher;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

public class DespesaCartaoCreditoRapida extends LegacyBaseActivity {
	private TextView textTitle;
	private TextView textSalvar;
	private TextView textCancelar;
	private EditText editDescricao;
	private EditText editValor;
	private ImageView imageDescricao;
	private ImageView imageExit;
	private RadioButton checkHoje;
	private RadioButton checkOntem;
	private RadioButton checkAmanha;
	private TipoDespesaDao tipoDespesaDao;
	private Spinner spinnerCategoria;
	private CartaoCreditoDao cartaoCreditoDao;
	private CreditCardDao despesaService;
	private String widgetTitle;
	/**
	 * Both flags start true and change only in atualizarBotaoSalvar; the expand button reads them
	 * to choose which warning to show.
	 */
	private boolean descricaoVazia = true;
	private boolean valorVazio = true;
	/**
	 * Parses the formatted value text. getValor drives the zero check and the saved BigDecimal,
	 * while getValorDigitado is what goes to the full form.
	 */
	private MoedaTextWatcher moedaWatcher;

	/**
	 * Yesterday and tomorrow shift the current moment by one day through Calendar, keeping the
	 * time of day. With no button checked it falls back to now, the same as today.
	 */
	private Date getDataSelecionada() {
		Date data;
		if (checkOntem.isChecked()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -1);
			data = c.getTime();
		} else if (checkHoje.isChecked()) {
			data = new Date();
		} else if (checkAmanha.isChecked()){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			data = c.getTime();
		} else{
			data = new Date();
		}
		
		return data;
	}

	/**
	 * Runs on each text change of either field. The first two blocks tint a field red and disable
	 * Save when it fails, or gray when it passes. They never enable Save, so only the last block
	 * turns it back on once all checks pass. Example: a nonzero value with an empty description
	 * leaves Save disabled and only the description red.
	 */
	private void atualizarBotaoSalvar() {
		// trim makes a whitespace-only value count as empty. The zero test matches when getValor's
		// text form is exactly 0.0.
		if (editValor.getText().toString().trim().length() == 0 || String.valueOf(moedaWatcher.getValor()).equals("0.0")) {
			editValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
			textSalvar.setEnabled(false);
			textSalvar.setTextColor(Color.LTGRAY);
			valorVazio = true;
		} else {
			editValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
			valorVazio = false;
		}

		if (editDescricao.getText().toString().trim().length() == 0) {
			editDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
			textSalvar.setEnabled(false);
			textSalvar.setTextColor(Color.LTGRAY);
			descricaoVazia = true;
		} else {
			editDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
			descricaoVazia = false;
		}

		// The first branch does nothing. When every check passes, the else re-grays both fields
		// and enables Save in blue.
		if (editValor.getText().toString().trim().length() == 0 || editDescricao.getText().toString().trim().length() == 0
				|| String.valueOf(moedaWatcher.getValor()).equals("0.0")) {
		} else {
			editValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
			editDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
			textSalvar.setEnabled(true);
			textSalvar.setTextColor(getResources().getColor(R.color.blue_700));
		}
	}

	/**
	 * Asks for free-form recognition with up to 10 results, under request code 1, which
	 * onActivityResult checks.
	 */
	private void iniciarReconhecimentoVoz() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
		startActivityForResult(intent, 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.despesa_cartao_credito_rapida;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first result, the recognizer's best match, replaces the description. The
		// description watcher then runs atualizarBotaoSalvar.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> resultados = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			editDescricao.setText(resultados.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the three day buttons exclusive by hand: a checked click unchecks the other two, and
	 * an unchecked click changes nothing.
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch(view.getId()) {
			case R.id.checkOntem:
				if (checked) {
					checkAmanha.setChecked(false);
					checkHoje.setChecked(false);
				}
				break;
			case R.id.checkHoje:
				if (checked) {
					checkAmanha.setChecked(false);
					checkOntem.setChecked(false);
				}
				break;
			case R.id.checkAmanha:
				if (checked) {
					checkOntem.setChecked(false);
					checkHoje.setChecked(false);
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// verificarPremium runs first so SessionTracker.premium is current for the test below.
		SessionTracker.verificarPremium(this);
		// A touch outside this activity's window does not finish it.
		setFinishOnTouchOutside(false);

		if(!SessionTracker.premium) {
			Toast.makeText(this, R.string.somente_premium, Toast.LENGTH_SHORT).show();
			// finish does not return early, so the rest of onCreate still runs before the activity
			// closes.
			finish();
		}

		// The optional title also serves as the card name, because Save looks the card up by the
		// title text.
		widgetTitle = getIntent().getStringExtra("WIDGET_TITLE");

		textTitle = (TextView) findViewById(br.com.galdator.controller.R.id.textTitle);
		textSalvar = (TextView) findViewById(R.id.textViewSalvar);
		textCancelar = (TextView) findViewById(R.id.textViewCancelar);
		editValor = (EditText) findViewById(R.id.editTextValor);
		editDescricao = (EditText) findViewById(R.id.editTextDescricao);
		imageDescricao = (ImageView) findViewById(R.id.imageViewDescricao);
		imageExit = (ImageView) findViewById(R.id.imageViewExitExportApp);
		checkOntem = (RadioButton) findViewById(R.id.checkOntem);
		checkHoje = (RadioButton) findViewById(R.id.checkHoje);
		checkAmanha = (RadioButton) findViewById(R.id.checkAmanha);
		spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);

		// Without an extra, textTitle keeps whatever text the layout gives it, and that text is
		// what buscarPorNome receives on save.
		if (widgetTitle != null)
			textTitle.setText(widgetTitle);

		tipoDespesaDao = CategoryRepositoryFactory.getInstance(this);
		cartaoCreditoDao = CartaoCreditoDao.getInstance(this);
		despesaService = CreditCardDao.getInstance(this);

		// Desabilita o botao Salvar até que o usuário preencha todos os campos
		textSalvar.setEnabled(false);
		textSalvar.setTextColor(Color.LTGRAY);

		// The spinner holds names only; save turns the selected name back into a category through
		// buscarPorNome.
		ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
		adapterSpinner.addAll(tipoDespesaDao.listarNomes());
		adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCategoria.setAdapter(adapterSpinner);
		
		// The currency symbol comes from the moeda preference, defaulting to the string resource.
		// This watcher is added before the one below, so it sees each change first.
		String moeda = preferences.getString("moeda", getString(R.string.simbolo_moeda));
		moedaWatcher = new MoedaTextWatcher(editValor, moeda);
		editValor.addTextChangedListener(moedaWatcher);

		// The exit icon opens the full card expense form. It warns about whichever fields are
		// missing; otherwise it sends value, description, category and day as extras and finishes
		// this screen.
		imageExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (descricaoVazia && valorVazio)
					Toast.makeText(getApplicationContext(), getString(R.string.todos_campos_requerido), Toast.LENGTH_LONG).show();
				else if (descricaoVazia)
					Toast.makeText(getApplicationContext(), getString(R.string.descricao_not_found), Toast.LENGTH_LONG).show();
				else if (valorVazio)
					Toast.makeText(getApplicationContext(), getString(R.string.valor_not_found), Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent(DespesaCartaoCreditoRapida.this, DespesaCartaoAtividade.class);
					intent.putExtra("EXTRA_VALOR_WIDGET", moedaWatcher.getValorDigitado());
					intent.putExtra("EXTRA_DESCRICAO_WIDGET", editDescricao.getText().toString());
					intent.putExtra("EXTRA_CATEGORIA_WIDGET", spinnerCategoria.getSelectedItem().toString());

					// With no day button checked, no day extra is sent, whereas getDataSelecionada
					// treats that case as today.
					if (checkHoje.isChecked())
						intent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
					else if (checkOntem.isChecked())
						intent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
					else if (checkAmanha.isChecked())
						intent.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");

					startActivityForResult(intent, 1);
					finish();
				}
			}
		});

		// Re-evaluates the Save state on each change of the value text.
		editValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				atualizarBotaoSalvar();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Same re-evaluation for the description text.
		editDescricao.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				atualizarBotaoSalvar();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		imageDescricao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iniciarReconhecimentoVoz();
			}
		});

		textCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		textSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The card resolved from the title feeds both calcularDataFatura and
				// criarDespesaDoCartao below.
				CartaoCredito cartaoCredito = cartaoCreditoDao.buscarPorNome(textTitle.getText().toString());
				DespesaCartao despesaCartao = new DespesaCartao();
				despesaCartao.setDescricao(editDescricao.getText().toString());
				// Going through String.valueOf builds the BigDecimal from the decimal text of
				// getValor.
				despesaCartao.setValor(new BigDecimal(String.valueOf(moedaWatcher.getValor())));
				despesaCartao.setTipoDespesa(tipoDespesaDao.buscarPorNome(spinnerCategoria.getSelectedItem().toString()));
				despesaCartao.setDataDespesa(getDataSelecionada());
				despesaCartao.setCartaoCredito(cartaoCredito);

				// Garantir que a despesa cadastrada vai aparecer no mes correto
				Calendar dataReferencia = Calendar.getInstance();
				// Each call to getDataSelecionada reads the clock again; here it only supplies the
				// reference day, month and year.
				dataReferencia.setTime(getDataSelecionada());
				Calendar dataFatura = calcularDataFatura(cartaoCredito, dataReferencia);

				// Day, year and month stored on the expense come from the billing date, not the
				// purchase date; the month is Calendar's zero-based value.
				despesaCartao.setDia(dataFatura.get(Calendar.DAY_OF_MONTH));
				despesaCartao.setAno(dataFatura.get(Calendar.YEAR));
				despesaCartao.setMes(dataFatura.get(Calendar.MONTH));
				despesaCartao.setDataDespesa(getDataSelecionada());

				despesaService.inserir(despesaCartao);

				// The just-inserted expense is fetched back with buscarUltima; its id, when
				// nonzero, links the new Despesa2 to it.
				if (UserSession.criarDespesaAoSalvarCartao) {
					DespesaCartao despesaCartao1 = despesaService.buscarUltima();
					Despesa2 despesaCartaoDespesa = criarDespesaDoCartao(despesaCartao1, cartaoCredito, 0);
					DespesaRepositoryFactory.getInstance(context).inserir(despesaCartaoDespesa);
				}

				Toast.makeText(DespesaCartaoCreditoRapida.this, getString(R.string.despesa_cartao_cadastrada_com_sucesso), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/**
	 * Builds a paid, non-recurring expense with payment form Dinheiro. With
	 * UserSession.usarDataDaFatura set, its date is the billing day, month and year stored on dc;
	 * otherwise it is dc's purchase date.
	 */
	public Despesa2 criarDespesaDoCartao(DespesaCartao dc, CartaoCredito c, int idFatura) {
		Despesa2 d = new Despesa2();
		if (UserSession.usarDataDaFatura) {
			Calendar date = DateUtils.getCalendar(dc.getDia(), dc.getMes(), dc.getAno());
			d.setDataDaDespesa(date.getTime());
		} else {
			d.setDataDaDespesa(dc.getDataDespesa());
		}

		d.setDescricao(dc.getDescricao());
		d.setFormaPagamento(new FormaPagamento("Dinheiro"));

		// Cards without a positive idCapital fall back to the fixed id 9999.
		if (c.getIdCapital() > 0)
			d.setIdCapital(c.getIdCapital());
		else
			d.setIdCapital(9999);

		d.setPago(1);
		d.setRecorrente(0);
		d.setTipoDespesa(dc.getTipoDespesa());
		d.setValor(dc.getValor());
		d.setObservacao(dc.getObservacao());

		// An id of 0 leaves the card link unset.
		if (dc.getId() != 0)
			d.setIdDespesaCartao(dc.getId());

		return d;
	}

	/**
	 * The result's day is always the card's getDiaPagamento value (held in fechamento). The month
	 * moves forward by 0, 1 or 2: one step when the reference day is past getDiaVencimento (held
	 * in vencimento), and one more when fechamento is not after vencimento. Example with
	 * vencimento 10 and fechamento 20: 15 March gives 20 April, and 5 March gives 20 March. With
	 * fechamento 5, 15 March gives 5 May.
	 */
	public Calendar calcularDataFatura(CartaoCredito cartao, Calendar dataReferencia) {
		int vencimento = cartao.getDiaVencimento();
		int fechamento = cartao.getDiaPagamento();
		int diaReferencia = dataReferencia.get(Calendar.DAY_OF_MONTH);
		int mesReferencia = dataReferencia.get(Calendar.MONTH);
		int anoReferencia = dataReferencia.get(Calendar.YEAR);
		Calendar dataFatura;

		// Data da referencia eh maior que vencimento
		if (diaReferencia > vencimento) {
			if (fechamento > vencimento) {
				// Months past 11 are passed to DateUtils.getCalendar as they are, without
				// adjusting the year here.
				dataFatura = DateUtils.getCalendar(fechamento, mesReferencia + 1, anoReferencia);
			} else {
				dataFatura = DateUtils.getCalendar(fechamento, mesReferencia + 2, anoReferencia);
			}

		// Data da referencia eh menor ou igual ao vencimento
		} else {
			if (fechamento > vencimento) {
				dataFatura = DateUtils.getCalendar(fechamento, mesReferencia, anoReferencia);
			} else {
				dataFatura = DateUtils.getCalendar(fechamento, mesReferencia + 1, anoReferencia);
			}
		}

		return dataFatura;
	}
}
