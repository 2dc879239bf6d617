/*
 * Shows the credit-card expenses of one invoice month and lets the user move between months, pay
 * the invoice in full or in part, reopen it and post reversals. onCreate resolves the card from
 * the idCartao extra and wires the toolbar card spinner, the tab labels and the list. postInit
 * then picks the card by spinner position, computes the open-invoice month with
 * getProximaFaturaAberta and loads it; each month change runs preencherLista, calculaTotal and
 * preencherSituacao in that order. The fields mes and ano hold the month on screen and are shared
 * by every dialog and DAO call, while situacao, set by preencherSituacao, gates the payment
 * actions. Pending-record counts taken during each list load can broadcast a sync request, and the
 * receiver registered while the screen is started reloads the list when a broadcast with this
 * activity's action arrives.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.DespesaCartaoListAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Fatura;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.AssinaturaUtils;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.EmptyValidator;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.utils.StringUtils;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint checks for SimpleDateFormat built without a locale and for toUpperCase
 * called without a locale, both of which are used below.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class ListaDespesaCartaoAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

	public static final int FATURA_ABERTA = 0;
	public static final int FATURA_FECHADA = 1;
	// Only ABERTA and JA_PAGA are ever stored in situacao. alterar, deletar and the reversal
	// dialog accept changes only when faturaFoiPaga returns exactly ABERTA.
	public static final int ABERTA = 2;
	public static final int JA_PAGA = 3;

	@InjectView(R.id.textVencimento) TextView textVencimento;
	@InjectView(R.id.textFaturaAberta) TextView textFaturaAberta;
	@InjectView(R.id.textFaturaFechada) TextView textFaturaFechada;
	@InjectView(R.id.layoutTab) LinearLayout layoutTab;
	@InjectView(R.id.listaTipoDespesa) ObservableListView listaDespesas;
	@InjectView(R.id.layoutTotal) LinearLayout layoutTotal;
	@InjectView(R.id.semDados) TextView semDados;

	// Stays true from onCreate until the toolbar spinner's first selection callback. Until then
	// neither that callback nor onResume reruns postInit, which onCreate has already run.
	boolean isOnCreate;
	TextView status;
	TextView statusFatura;
	TextView valorTotal;
	boolean visibleParcial = false;
	// Entries of the month on screen, replaced by each finished preencherLista and by the payment
	// and reopen handlers. List index i sits at list view position i + 1 because of the header.
	List<DespesaCartao> list;
	BigDecimal total;
	Spinner capitalSpinner;
	List<Capital> capitalList;
	int idCapital = 0;
	CartaoCreditoDAO cartaoCreditoDAO;
	private CartaoCredito cartaoCredito;
	List<String> listCartoes;
	CapitalDAO capitalDAO;
	DespesaCartaoDAO despesaCartaoDAO;
	TipoDespesaDAO tipoDespesaDAO;
	DespesaCartaoListAdapter despesaCartaoListAdapter;
	// Spinner position of the chosen card in listCartoes. postInit reloads cartaoCredito by the
	// name at this index, so at 0 it starts from the first name.
	int itemPosition;
	long itemId;
	FaturaDAO faturaDAO;
	DespesaDAO despesaDAO;
	// Invoice month (0-based, as in Calendar.MONTH) and year now on screen. Every DAO query, label
	// and payment below uses these two fields.
	int mes;
	int ano;
	// Month and year of the invoice still open today. carregarMes resets them on every postInit,
	// and they are used to classify any other chosen month.
	int mesFaturaAberta;
	int anoFaturaAberta;
	// Last month and year picked in the calendar dialog, used only to preselect its spinners. 0
	// means none, so picking January (month 0) is not remembered and the dialog falls back to
	// mesFaturaAberta.
	int mesFiltro;
	int anoFiltro;
	// Which tab tap is allowed next. 0 lets the closed-invoice tab step back one month; 1 lets the
	// open-invoice tab step forward one month.
	int faturaSelecionada = 0;
	// Holds ABERTA or JA_PAGA as set by the last preencherSituacao. pagarFatura and
	// pagarFaturaParcialNovo refuse to run when it is JA_PAGA.
	int situacao;
	EditText editData;
	EditText editDataEstorno;
	SharedPreferences pref;
	boolean liberado;
	// Payment date picked in the pay dialogs. Year 0 means nothing picked yet, so the picker seeds
	// itself from today and the handlers store the current date.
	int year = 0, month = 0, day = 0;
	// Reversal date from the reversal dialog, with the same 0 sentinel. It also moves the base
	// invoice for the reversal choices and is cleared after a reversal is saved.
	int yearEstorno = 0, monthEstorno = 0, dayEstorno = 0;
	private boolean isReceiverRegistered;
	private int totalRegistros;
	// Incremented by each preencherLista call, so a load that finishes after a newer one has
	// started is discarded.
	private int geracaoLista;
	// Invoice choice spinner of the reversal dialog. Its five positions must match the offsets
	// applied in getFaturaEscolhida.
	Spinner paraFaturaSpinner;

	// The shared syncing flag is cleared before the reload. That way the auto-sync check at the
	// end of preencherLista can start another sync if records are still pending.
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SincronizacaoUtils.SINCRONIZANDO = false;
			preencherLista();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the injected view fields. Everything below that uses them, from carregarBotoes to
		// the list header setup, depends on this running first.
		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		isOnCreate = true;
		// Private preferences file holding the liberado flag and the data_ultima_atualizacao value
		// read when a sync starts.
		pref = getSharedPreferences("App", 0);
		prefsGlobal = PreferenceManager.getDefaultSharedPreferences(this);

		liberado = pref.getBoolean("liberado", false);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(this);
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(this);
		faturaDAO = FaturaDAO.getInstancia(this);
		despesaDAO = DespesaDAOImpl.getInstancia(this);

		statusFatura = (TextView) findViewById(R.id.statusFatura);
		status = (TextView) findViewById(R.id.status);

		Bundle extras = getIntent().getExtras();

		// The card must come from the idCartao extra, because its name is used just below to build
		// the spinner list. mes and ano are taken only when a positive year was passed.
		if (extras != null) {
			cartaoCredito = cartaoCreditoDAO.getPorId(extras.getInt("idCartao"));
			int anoParam = extras.getInt("ano");
			if (anoParam > 0) {
				ano = anoParam;
				mes = extras.getInt("mes");
			}
		}

		ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter();
		// getListNome receives the current card's name. postInit later looks the card up again by
		// the name at the selected position of this list.
		listCartoes = cartaoCreditoDAO.getListNome(cartaoCredito.getNome());
		spinnerAdapter.addItems(listCartoes);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);
		Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
		spinner.setAdapter(spinnerAdapter);

		// Records the chosen card position. The first callback after onCreate only clears
		// isOnCreate, because onCreate already calls postInit itself.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
				ListaDespesaCartaoAtividade.this.itemPosition = itemPosition;
				ListaDespesaCartaoAtividade.this.itemId = itemId;

				if (!isOnCreate) {
					postInit();
				} else {
					isOnCreate = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		carregarBotoes();

		LayoutInflater inflater = (LayoutInflater) getSystemService
				(LAYOUT_INFLATER_SERVICE);

		listaDespesas.setScrollViewCallbacks(this);
		// The header and footer occupy list positions 0 and list.size() + 1. This is why the click
		// and selection handlers skip those positions and subtract 1 to get the list index.
		listaDespesas.addHeaderView(inflater.inflate(R.layout.padding_16dp, listaDespesas, false));
		listaDespesas.addFooterView(inflater.inflate(R.layout.padding_footer, listaDespesas, false));

		postInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the currency symbol on each resume, so amounts formatted afterwards use the
		// current setting.
		MOEDA = prefsGlobal.getString("moeda", getString(R.string.simbolo_moeda));
		// Skipped on the first resume after onCreate, while isOnCreate is still true.
		if (!isOnCreate) {
			postInit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//registra o receiver de broadcast
		if (!isReceiverRegistered) {
			// The flag keeps registerReceiver and unregisterReceiver paired across start and stop
			// cycles, so the receiver is never registered twice.
			registerReceiver(connectionReceiver,
					new IntentFilter("br.com.lanvato.ListaDespesaCartaoAtividade"));
			isReceiverRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		//desregistra o receiver de broadcast quando
		//a activity não estiver sendo exibida
		if (isReceiverRegistered) {
			unregisterReceiver(connectionReceiver);
			isReceiverRegistered = false;
		}
	}

	// Re-reads the card by the name at the selected spinner position. carregarMes then resets mes
	// and ano to that card's open invoice, discarding whatever month was shown before.
	@Override
	public void postInit() {
		super.postInit();

		cartaoCredito = cartaoCreditoDAO.getPorNome(listCartoes.get(itemPosition));
		carregarMes();
		Bundle extras = getIntent().getExtras();
		// The extras month is applied again on every postInit (on resume and on card change), so
		// an activity started with a month keeps returning to it. The carregar method chosen below
		// already loads the list, total and status, and the calls that follow load them once more.
		if (extras != null) {
			if (extras.getInt("ano") > 0) {
				ano = extras.getInt("ano");
				mes = extras.getInt("mes");
				// Month and year are compared. The extras month is sorted into the open
				// invoice, the one before it, or a custom month.
				if (mes == mesFaturaAberta && ano == anoFaturaAberta) {
					carregarFaturaAberta();
				} else if (mes + 1 == mesFaturaAberta && ano == anoFaturaAberta) {
					carregarUltimaFaturaFechada();
				} else {
					carregarMesCustomizado(mes, ano);
				}
			}
		}

		// Runs after the branch above and restores both tab labels and their visibility. A custom
		// month reached through the extras therefore ends up showing the standard tabs.
		setVisibleTab();
		preencherLista();
		// calculaTotal must come before preencherSituacao. For a partly paid invoice,
		// preencherSituacao overwrites the total text with the amount already paid.
		calculaTotal();
		preencherSituacao();
	}

	public void setVisibleCustomMes() {
		// Only month indexes are compared, not years. For example, mes 3 against mesFaturaAberta 5
		// gives the closed label, while mes 7 of an earlier year still gets the partial label.
		if (mes < mesFaturaAberta) {
			textFaturaFechada.setText(cartaoCredito.getNome() + getString(R.string.fechada));
		} else {
			textFaturaFechada.setText(cartaoCredito.getNome() + getString(R.string.parcial));
		}
		textFaturaFechada.setTextColor(getResources().getColor(R.color.branco));
		textFaturaFechada.setTypeface(null, Typeface.BOLD);
		// The closed tab stops reacting and the open tab is hidden. setFaturaFechadaSelected and
		// setFaturaAbertaSelected undo both.
		textFaturaFechada.setClickable(false);
		textFaturaAberta.setVisibility(View.GONE);
	}

	public void setVisibleTab() {
		layoutTab.setVisibility(View.VISIBLE);

		// The value stored here is replaced by the selection method called next:
		// setFaturaAbertaSelected leaves 0 and setFaturaFechadaSelected leaves 1. The year is not
		// compared.
		if (mes == mesFaturaAberta) {
			faturaSelecionada = 1;
			setFaturaAbertaSelected();
		} else {
			faturaSelecionada = 0;
			setFaturaFechadaSelected();
		}
	}

	private void preencherSituacao() {
		// A result of 0 shows the paid label and 1 the partly-paid label, and both set JA_PAGA.
		// Any other value shows the to-pay label and sets ABERTA.
		int x = faturaDAO.faturaFoiPaga(cartaoCredito, mes, ano);

		if (x == 0) {
			statusFatura.setText(getString(R.string.fatura_paga).toUpperCase());
			status.setBackgroundColor(getResources()
					.getColor(R.color.status_efetivado));
			situacao = JA_PAGA;
		} else if (x == 1) {
			statusFatura.setText(getString(R.string.fatura_paga_parcial).toUpperCase());
			status.setBackgroundColor(getResources()
					.getColor(R.color.status_efetivado));
			situacao = JA_PAGA;
			Fatura fatura = faturaDAO.getFatura(cartaoCredito, mes, ano);
			// This local lookup shadows the valorTotal field. It replaces the total written by
			// calculaTotal with the amount already paid on the stored invoice.
			TextView valorTotal = (TextView) findViewById(R.id.valorTotal);
			valorTotal.setText(MOEDA + " " + StringUtils.formatNumero(fatura.getValorPago()));
		} else {
			statusFatura.setText(getString(R.string.fatura_apagar).toUpperCase());
			status.setBackgroundColor(getResources()
					.getColor(R.color.status_pendente));
			situacao = ABERTA;
		}
	}

	private void carregarMes() {
		// The open invoice is the one a purchase made today falls into. Its month and year become
		// both the shown month and the reference for classifying any other month.
		Calendar faturaCalendar = getProximaFaturaAberta(cartaoCredito, Calendar.getInstance());
		mes = faturaCalendar.get(Calendar.MONTH);
		ano = faturaCalendar.get(Calendar.YEAR);
		mesFaturaAberta = mes;
		anoFaturaAberta = ano;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.listar_fatura, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.nova_despesa:
				// With no cards at all, the user is sent to card registration instead of the
				// expense form.
				if (CartaoCreditoDAO.getInstancia(this).getLista().isEmpty()) {
					startActivity(new Intent(this, CadastrarCartaoAtividade.class));
				} else {
					Intent i = new Intent(context, DespesaCartaoAtividade.class);
					i.putExtra("idCartao", cartaoCredito.getId());
					context.startActivity(i);
				}
				break;
			case R.id.pagar:
				pagarFatura();
				break;
			case R.id.calendario:
				mostrarCalendarioDialog();
				break;
			case R.id.pagar_parcial:
				pagarFaturaParcialNovo();
				break;
			case R.id.reabrir:
				reabrirFatura();
				break;
			case R.id.estorno:
				mostrarDialogEstorno();
				break;
			case R.id.visao_geral:
				Intent i = new Intent(this, VisaoGeralCartaoAtividade.class);
				i.putExtra("idCartao", cartaoCredito.getId());
				startActivity(i);
				break;
			default:
				break;
		}
		// Every item, handled here or not, is still passed to the superclass, and the superclass
		// result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void mostrarCalendarioDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.fatura);
		View v = inflater.inflate(R.layout.dialog_select_mes_ano, null);

		Spinner spinnerMes = (Spinner) v.findViewById(R.id.spinnerMes);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.mes, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMes.setAdapter(adapter1);

		Spinner spinnerAno = (Spinner) v.findViewById(R.id.spinnerAno);
		List<String> listAnos = new ArrayList<>();
		// Offers twenty years, from ten before the current year through nine after. For a current
		// year Y, the list runs from Y-10 to Y+9.
		int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
		int initCount = anoAtual - 10;
		for (int i = 0; i < 20; i++) {
			listAnos.add(String.valueOf(initCount));
			initCount++;
		}
		ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, listAnos);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAno.setAdapter(adapter2);

		if (anoFiltro != 0) {
			spinnerAno.setSelection(listAnos.indexOf(String.valueOf(anoFiltro)));
		} else {
			spinnerAno.setSelection(listAnos.indexOf(String.valueOf(anoAtual)));
		}

		// The month spinner position is used as the 0-based month throughout. It is set directly
		// here and read back unchanged in the filter handler.
		if (mesFiltro != 0) {
			spinnerMes.setSelection(mesFiltro);
		} else {
			spinnerMes.setSelection(mesFaturaAberta);
		}

		builder.setView(v)
				.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int mes = spinnerMes.getSelectedItemPosition();
						int ano = Integer.parseInt((String) spinnerAno.getSelectedItem());
						mesFiltro = mes;
						anoFiltro = ano;
						// Uses the same classification as postInit. With mesFaturaAberta 0,
						// picking month 11 of the previous year matches neither test (12 differs
						// from 0 and the year differs), so it opens as a custom month.
						if (mes == mesFaturaAberta && ano == anoFaturaAberta) {
							carregarFaturaAberta();
						} else if (mes + 1 == mesFaturaAberta && ano == anoFaturaAberta) {
							carregarUltimaFaturaFechada();
						} else {
							carregarMesCustomizado(mes, ano);
						}
					}
				}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	// Builds the five reversal invoice options around the invoice the reversal date falls into,
	// using today when no date is picked. Each add mutates the same Calendar, so the steps are -1
	// and then +1 four times: one month before, the base, then three after. Position 1, the base
	// invoice, is preselected.
	private void preencherParaFaturaEstorno() {
		Calendar dataAtual = Calendar.getInstance();
		Calendar hoje = Calendar.getInstance();
		if (yearEstorno != 0) {
			hoje = DateUtils.getCalendarInstance(dayEstorno, monthEstorno, yearEstorno);
		}
		Calendar c = getProximaFaturaAberta(cartaoCredito, hoje);
		List<String> listaOpcoes = new ArrayList<>();
		dataAtual = c;

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		dataAtual.add(Calendar.MONTH, -1);
		listaOpcoes.add(dateFormat.format(dataAtual.getTime()));

		dataAtual.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(dataAtual.getTime()));

		dataAtual.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(dataAtual.getTime()));

		dataAtual.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(dataAtual.getTime()));

		dataAtual.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(dataAtual.getTime()));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, listaOpcoes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paraFaturaSpinner.setAdapter(dataAdapter);
		paraFaturaSpinner.setSelection(1);
	}

	private void mostrarDialogEstorno() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.lancar_estorno);
		View v = inflater.inflate(R.layout.dialog_estorno, null);

		// The invoice options are filled before the date field shows today. The reversal date
		// listener rebuilds them whenever another date is picked.
		editDataEstorno = (EditText) v.findViewById(R.id.setData);
		paraFaturaSpinner = (Spinner) v.findViewById(R.id.paraFatura);
		preencherParaFaturaEstorno();
		String formattedDateDay = DateUtils.newFormatDate(new Date(), this);
		editDataEstorno.setText(formattedDateDay);

		editDataEstorno.setOnClickListener(datePickerButtonOnClickListener2);

		final NoEmptyEditText editValor = (NoEmptyEditText) v.findViewById(R.id.valor);
		final NoEmptyEditText editDescricao = (NoEmptyEditText) v.findViewById(R.id.descricao);
		editValor.setValidator(new EmptyValidator());
		editDescricao.setValidator(new EmptyValidator());
		final MascaraMonetaria mascaraMonetaria = new MascaraMonetaria(editValor);
		editValor.addTextChangedListener(mascaraMonetaria);

		builder.setView(v)
				.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Both required fields must pass their validators. A failure only shows a
						// message, and the standard AlertDialog button still closes the dialog.
						if (editValor.hasValidInput() && editDescricao.hasValidInput()) {
							// Recomputes the chosen invoice from the current reversal date and
							// spinner position. It matches the option shown because the date
							// listener refreshes the options after every date change.
							Calendar fatura = getFaturaEscolhida(paraFaturaSpinner.getSelectedItemPosition());
							// Only an invoice for which faturaFoiPaga returns exactly ABERTA
							// accepts the reversal.
							if (FaturaDAO.getInstancia(ListaDespesaCartaoAtividade.this)
									.faturaFoiPaga(cartaoCredito, fatura.get(Calendar.MONTH), fatura.get(Calendar.YEAR)) != ABERTA) {
								message(ListaDespesaCartaoAtividade.this,
										getString(R.string.erro_fatura_ja_paga), AppMsg.STYLE_ALERT);
							} else {
								String sDescricao = editDescricao.getText().toString();
								// The amount is stored negated, so 50.00 typed becomes -50.00. The
								// negative value is what routes a later tap on this entry to
								// deletion instead of editing.
								BigDecimal bValor = new BigDecimal(-mascaraMonetaria.getValor());

								// A type whose getTipoDespesa is null is treated as not found. A
								// new type is then created with that name and its first two
								// characters as the sigla, so the name needs at least two
								// characters.
								TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(getString(R.string.estornos));

								if (tipoDespesa.getTipoDespesa() == null) {
									tipoDespesa = new TipoDespesa(getString(R.string.estornos));
									tipoDespesa.setCor(3);
									tipoDespesa.setSigla(getString(R.string.estornos).substring(0, 2));
									tipoDespesaDAO.adicionar(tipoDespesa);
								}

								// The entry date is the picked reversal date, keeping the current
								// time of day from Calendar.getInstance, or now. The dia, mes and
								// ano set below come from the chosen invoice instead.
								Date data = new Date(Calendar.getInstance().getTimeInMillis());
								if (yearEstorno != 0) {
									Calendar c = Calendar.getInstance();
									c.set(Calendar.DATE, dayEstorno);
									c.set(Calendar.MONTH, monthEstorno);
									c.set(Calendar.YEAR, yearEstorno);
									data = new Date(c.getTimeInMillis());
								}

								DespesaCartao despesaCartao = new DespesaCartao();
								despesaCartao.setDia(fatura.get(Calendar.DAY_OF_MONTH));
								despesaCartao.setMes(fatura.get(Calendar.MONTH));
								despesaCartao.setAno(fatura.get(Calendar.YEAR));
								despesaCartao.setDataDespesa(data);
								despesaCartao.setDescricao(sDescricao);
								despesaCartao.setTipoDespesa(tipoDespesa);
								despesaCartao.setValor(bValor);
								despesaCartao.setCartaoCredito(cartaoCredito);
								despesaCartao.setRecorrente(0);
								despesaCartaoDAO.adicionar(despesaCartao);

								// With ASSOCIAR_DESPESA on, the linked Despesa is built from the
								// row read back through getUltimaDespesaAdd, not from the unsaved
								// object above.
								if (ASSOCIAR_DESPESA) {
									Despesa despesa = criarDespesa(
											despesaCartaoDAO.getUltimaDespesaAdd(), cartaoCredito, 0);
									despesaDAO.adicionarDespesaCartao(despesa);
								}

								// Clearing the reversal date only after a successful save makes
								// the next reversal dialog start from today.
								yearEstorno = 0;
								monthEstorno = 0;
								dayEstorno = 0;

								// Only the list and total are reloaded here. The status line keeps
								// its previous value.
								preencherLista();
								calculaTotal();
							}
						} else {
							message(ListaDespesaCartaoAtividade.this,
									R.string.campo_obrigatorio);
						}
					}
				}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	// Recomputes the base invoice exactly as preencherParaFaturaEstorno does, then applies the
	// offset for the spinner position. Position 0 gives -1 month, 1 gives 0, 2 gives +1, 3 gives
	// +2 and 4 gives +3; any other position returns the base unchanged.
	public Calendar getFaturaEscolhida(int position) {
		Calendar dataAtual = Calendar.getInstance();
		Calendar hoje = Calendar.getInstance();
		if (yearEstorno != 0) {
			hoje = DateUtils.getCalendarInstance(dayEstorno, monthEstorno, yearEstorno);
		}
		Calendar c = getProximaFaturaAberta(cartaoCredito, hoje);
		dataAtual = c;
		switch (position) {
			case 0:
				dataAtual.add(Calendar.MONTH, -1);
				break;
			case 1:
				dataAtual.add(Calendar.MONTH, 0);
				break;
			case 2:
				dataAtual.add(Calendar.MONTH, 1);
				break;
			case 3:
				dataAtual.add(Calendar.MONTH, 2);
				break;
			case 4:
				dataAtual.add(Calendar.MONTH, 3);
				break;
		}
		return dataAtual;
	}

	private void reabrirFatura() {
		// Only a month with a stored Fatura can be reopened. Otherwise a not-paid message is
		// shown.
		final Fatura fatura = faturaDAO.getFatura(cartaoCredito, mes, ano);
		if (fatura != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.mensagem_reabrir_fatura);

			builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// list is replaced with the invoice's entries, fetched with the card stored on
					// the Fatura.
					list = despesaCartaoDAO.getLista(fatura.getCartaoCredito(), mes, ano);

					// Equal amount and amount paid, compared as doubles, marks a full payment.
					// Each linked Despesa goes back to pago 1, takes the card's account (or 9999
					// when the card has none), is flagged unsynced and is dated on the card's
					// payment day of this month.
					if (fatura.getValor().doubleValue() == fatura.getValorPago().doubleValue()) {
						for (DespesaCartao despesaCartao : list) {
							Despesa despesa = despesaDAO.getDespesa(despesaCartao);
							if (despesa != null) {
								despesa.setPago(1);
								if (cartaoCredito.getIdCapital() > 0) {
									despesa.setIdCapital(cartaoCredito.getIdCapital());
								} else {
									despesa.setIdCapital(9999);
								}
								despesa.setSincronizado(0);
								Calendar dataDaDespesa = DateUtils
										.getCalendarInstance(cartaoCredito.getDiaPagamento(), mes, ano);
								despesa.setDataDaDespesa(dataDaDespesa.getTime());
								despesaDAO.alterarSemSync(despesa);
							}
						}
					} else {
						// pagarFaturaParcialNovo deleted the linked Despesa rows, so here they are
						// recreated when ASSOCIAR_DESPESA is on. Each one is dated on the card's
						// payment day of this month.
						for (DespesaCartao despesaCartao : list) {
							Despesa despesa = despesaDAO.getDespesa(despesaCartao);
							if (despesa == null) {
								if (ASSOCIAR_DESPESA) {
									Despesa d = criarDespesa(despesaCartao);
									Calendar dataDaDespesa = DateUtils
											.getCalendarInstance(cartaoCredito.getDiaPagamento(), mes, ano);
									d.setDataDaDespesa(dataDaDespesa.getTime());
									despesaDAO.adicionarDespesaCartao(d);
								}
							}
						}

						// Removes the Despesa and DespesaCartao that the DAOs return for this
						// invoice id. The DespesaCartao is removed only when one is found.
						Despesa d = despesaDAO.getDespesaPagamentoParcial(fatura.getId());
						despesaDAO.deletar(d);
						DespesaCartao dc = despesaCartaoDAO.getDespesaPorFatura(fatura.getId());
						if (dc != null) {
							despesaCartaoDAO.deletar(dc);
						}
					}

					// The Fatura is deleted last, so the preencherSituacao call that follows reads
					// the status without it. The list and total are not reloaded.
					faturaDAO.deletar(fatura);
					preencherSituacao();
					message(ListaDespesaCartaoAtividade.this, R.string.operacao_sucesso);
				}
			});

			builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create().show();
		} else {
			message(this, R.string.fatura_nao_paga);
		}
	}

	private void carregarBotoes() {
		// Each tab reacts only in the state allowed by faturaSelecionada, so repeated taps on the
		// already selected tab do nothing. Steps are one month relative to the month shown, not
		// relative to the open invoice.
		textFaturaFechada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (faturaSelecionada == 0) {
					carregarMesAnterior(mes);
					setFaturaFechadaSelected();
				}
			}
		});

		textFaturaAberta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (faturaSelecionada == 1) {
					carregarProximoMes(mes);
					setFaturaAbertaSelected();
				}
			}
		});

		listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
				// Position 0 is the header and list.size() + 1 is the footer, so only positions
				// between them map to list.get(posicao - 1).
				if (posicao != 0 && posicao != list.size() + 1) {
					DespesaCartao d = list.get(posicao - 1);
					// Positive amounts open the editor. Zero and negative amounts, such as
					// reversals, can only be deleted.
					if (d.getValor().doubleValue() > 0) {
						alterar(d);
					} else {
						List<DespesaCartao> l = new ArrayList<>();
						l.add(d);
						deletar(l);
					}
				}
			}
		});

		// In multi-select mode the adapter keeps the selection keyed by list index (position - 1).
		// onActionItemClicked passes those keys straight to list.get.
		listaDespesas.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listaDespesas.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.delete, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework that the action menu was not changed.
				return false;
			}

			@Override
			@TargetApi(21)
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean z = false;
				switch (item.getItemId()) {
					case R.id.menu_delete:
						SparseBooleanArray selected = despesaCartaoListAdapter
								.getSelectedIds();
						List<DespesaCartao> listSelected = new ArrayList<>();
						// Walks the sparse array from its last entry and skips keys whose value is
						// false.
						for (int i = (selected.size() - 1); i >= 0; i--) {
							if (selected.valueAt(i)) {
								DespesaCartao despesa = list.get(selected.keyAt(i));
								listSelected.add(despesa);
							}
						}
						// deletar decides whether the entries can be removed from the first
						// collected entry alone.
						deletar(listSelected);
						mode.finish();
						z = true;
					default:
				}
				return z;
			}

			@Override
			@TargetApi(21)
			public void onDestroyActionMode(ActionMode mode) {
				if (despesaCartaoListAdapter != null) {
					despesaCartaoListAdapter.removeSelection();
				}

				if (mode != null) {
					mode.finish();
				}

				// When isAndroidLollipop is true, restores the teal700 status bar color used
				// outside selection mode.
				if (isAndroidLollipop()) {
					Window window = ListaDespesaCartaoAtividade.this.getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(getResources().getColor(R.color.teal700));
				}
			}

			@Override
			@TargetApi(21)
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				if (isAndroidLollipop()) {
					Window window = ListaDespesaCartaoAtividade.this.getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(getResources().getColor(R.color.action_mode_statusbar));
				}

				// Checking the header or footer ends the selection mode and clears it, instead of
				// toggling an entry.
				if (position != 0 && position != list.size() + 1) {
					despesaCartaoListAdapter.toggleSelection(position - 1);
					mode.setTitle(String.valueOf(despesaCartaoListAdapter.getSelectedCount())
							+ " " + getString(R.string.selecionado));
				} else {
					if (despesaCartaoListAdapter != null) {
						despesaCartaoListAdapter.removeSelection();
					}

					if (mode != null) {
						mode.finish();
					}
				}
			}
		});

		semDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the empty-state text behaves like the new-expense menu item.
				if (CartaoCreditoDAO.getInstancia(ListaDespesaCartaoAtividade.this).getLista().isEmpty()) {
					startActivity(new Intent(ListaDespesaCartaoAtividade.this, CadastrarCartaoAtividade.class));
				} else {
					Intent i = new Intent(context, DespesaCartaoAtividade.class);
					i.putExtra("idCartao", cartaoCredito.getId());
					context.startActivity(i);
				}
			}
		});
	}

	// Bolds the closed tab, dims the open one and restores both labels, visibility and
	// clickability, undoing setVisibleCustomMes. The value 1 then lets only the open tab step
	// forward.
	public void setFaturaFechadaSelected() {
		faturaSelecionada = 1;
		textFaturaFechada.setTextColor(getResources().getColor(R.color.branco));
		textFaturaFechada.setTypeface(null, Typeface.BOLD);
		textFaturaAberta.setTextColor(getResources().getColor(R.color.white_54));
		textFaturaAberta.setTypeface(null, Typeface.NORMAL);
		textFaturaAberta.setVisibility(View.VISIBLE);
		textFaturaFechada.setVisibility(View.VISIBLE);
		textFaturaFechada.setText(R.string.fatura_fechada);
		textFaturaAberta.setText(R.string.fatura_aberta);
		textFaturaFechada.setClickable(true);
	}

	// Mirror of setFaturaFechadaSelected with the open tab highlighted. The value 0 then lets only
	// the closed tab step back.
	public void setFaturaAbertaSelected() {
		faturaSelecionada = 0;
		textFaturaAberta.setTextColor(getResources().getColor(R.color.branco));
		textFaturaAberta.setTypeface(null, Typeface.BOLD);
		textFaturaFechada.setTextColor(getResources().getColor(R.color.white_54));
		textFaturaFechada.setTypeface(null, Typeface.NORMAL);
		textFaturaAberta.setVisibility(View.VISIBLE);
		textFaturaFechada.setVisibility(View.VISIBLE);
		textFaturaFechada.setText(R.string.fatura_fechada);
		textFaturaAberta.setText(R.string.fatura_aberta);
		textFaturaFechada.setClickable(true);
	}

	private void pagarFatura() {
		// situacao comes from the last preencherSituacao, so this check reflects the month on
		// screen.
		if (situacao == JA_PAGA) {
			message(this, R.string.erro_fatura_ja_paga);
		} else {
			visibleParcial = false;
			// The total is read when the dialog opens, and that value is the one recorded on
			// confirm. A zero total blocks payment.
			final BigDecimal total = despesaCartaoDAO.getTotalFatura(cartaoCredito, mes, ano);
			if (total.doubleValue() == 0) {
				message(this, R.string.erro_pagar_fatura_zero);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View v = getLayoutInflater().inflate(R.layout.pagar_fatura, null);
				// Resetting year makes the date picker start from today, and the handler stores
				// the current date unless a date is picked.
				year = 0;
				editData = (EditText) v.findViewById(R.id.setData);
				String formattedDateDay = DateUtils.formatDate(new Date(), this);
				editData.setText(formattedDateDay);

				editData.setOnClickListener(datePickerButtonOnClickListener);

				EditText valorEdit = (EditText) v.findViewById(R.id.valor);
				valorEdit.setText(MOEDA + StringUtils.formatNumero(total));

				preencherCapital(v, cartaoCredito);

				builder.setView(v)
						.setPositiveButton(R.string.pagar, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Each card entry of the month gets a linked Despesa with the
								// payment date, the chosen account, pago 0 and sincronizado 0.
								// Existing ones are updated; missing ones are built by
								// criarDespesa and then given the same values.
								list = despesaCartaoDAO.getLista(cartaoCredito, mes, ano);

								// The spinner position indexes capitalList, because
								// preencherCapital fills both from the same list in the same
								// order.
								Capital capital = capitalList.get(capitalSpinner.getSelectedItemPosition());

								for (DespesaCartao despesaCartao : list) {
									Despesa despesa = despesaDAO
											.getDespesa(despesaCartao);

									if (despesa != null) {
										despesa.setPago(0);
										if (year != 0) {
											Calendar dataPagamento = DateUtils
													.getCalendarInstanceBeginDay(day,
															month, year);
											despesa.setDataDaDespesa(dataPagamento.getTime());
										} else {
											despesa.setDataDaDespesa(new Date());
										}
										despesa.setIdCapital(capital.getId());
										despesa.setSincronizado(0);
										despesaDAO.alterarSemSync(despesa);
									} else {
										despesa = criarDespesa(despesaCartao);

										despesa.setSincronizado(0);
										despesa.setPago(0);
										despesa.setIdCapital(capital.getId());
										if (year != 0) {
											Calendar dataPagamento = DateUtils
													.getCalendarInstanceBeginDay(day,
															month, year);
											despesa.setDataDaDespesa(dataPagamento.getTime());
										} else {
											despesa.setDataDaDespesa(new Date());
										}
										despesaDAO.adicionar(despesa);
									}
								}

								// The recorded Fatura has valor and valorPago both equal to the
								// total. reabrirFatura later uses that equality to recognise a
								// full payment.
								Fatura fatura = new Fatura();
								fatura.setData(DateUtils.getCalendarInstance(cartaoCredito
										.getDiaPagamento(), mes, ano).getTime());
								fatura.setCartaoCredito(cartaoCredito);
								fatura.setDespesa(new Despesa());
								fatura.setValor(total);
								fatura.setValorPago(total);
								fatura.setIdCapital(capital.getId());
								faturaDAO.adicionar(fatura);

								message(ListaDespesaCartaoAtividade.this,
										R.string.fatura_sucesso);
								preencherSituacao();
							}
						}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						preencherSituacao();
					}
				});
				Dialog pagar = builder.create();
				pagar.setTitle(getString(R.string.pagar_fatura));
				pagar.show();
			}
		}
	}

	public void pagarFaturaParcialNovo() {
		if (situacao == JA_PAGA) {
			message(this, R.string.erro_fatura_ja_paga);
		} else {
			visibleParcial = false;
			final BigDecimal total = despesaCartaoDAO.getTotalFatura(cartaoCredito, mes, ano);
			if (total.doubleValue() == 0) {
				message(this, R.string.erro_pagar_fatura_zero);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View v = getLayoutInflater().inflate(R.layout.pagar_fatura_parcial, null);
				preencherCapital(v, cartaoCredito);
				year = 0;
				editData = (EditText) v.findViewById(R.id.setData);
				String formattedDateDay = DateUtils.formatDate(new Date(), this);
				editData.setText(formattedDateDay);

				editData.setOnClickListener(datePickerButtonOnClickListener);

				final EditText valorEdit = (EditText) v.findViewById(R.id.valor);
				final MascaraMonetaria mascaraMonetaria = new MascaraMonetaria(valorEdit);
				valorEdit.addTextChangedListener(mascaraMonetaria);

				TextView textValor = (TextView) v.findViewById(R.id.textValor);
				textValor.setText(getString(R.string.total_fatura) + " " + MOEDA + StringUtils.formatNumero(total));

				builder.setView(v)
						.setPositiveButton(R.string.pagar, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Capital capital = capitalList.get(capitalSpinner.getSelectedItemPosition());
								// An empty amount only shows an error, and the dialog still
								// closes.
								if (valorEdit == null || valorEdit.getText()
										.toString().trim().equals("")) {
									message(ListaDespesaCartaoAtividade.this, R.string.erro_valor);
								} else {
									BigDecimal valorParcial = BigDecimal.valueOf(mascaraMonetaria.getValor());

									// The partial amount must be below the total. With a total of
									// 500.00, any amount of 500.00 or more is rejected, while
									// 200.00 proceeds.
									if (valorParcial.doubleValue() >= total.doubleValue()) {
										message(ListaDespesaCartaoAtividade.this, R.string.erro_parcial_maior);
									} else {
										// The linked Despesa rows of the month's card entries are
										// deleted. reabrirFatura recreates them if the invoice is
										// reopened.
										list = despesaCartaoDAO.getLista(cartaoCredito, mes, ano);
										for (DespesaCartao despesaCartao : list) {
											Despesa despesa = despesaDAO
													.getDespesa(despesaCartao);

											if (despesa != null) {
												despesaDAO.deletar(despesa);
											}
										}

										Fatura fatura = new Fatura();
										fatura.setData(DateUtils.getCalendarInstance(cartaoCredito
												.getDiaPagamento(), mes, ano).getTime());
										fatura.setCartaoCredito(cartaoCredito);
										fatura.setDespesa(new Despesa());
										fatura.setValor(total);
										fatura.setValorPago(valorParcial);
										fatura.setIdCapital(capital.getId());
										faturaDAO.adicionar(fatura);

										// The new invoice id is read back with getUltimoId and
										// appended after the digits 9999 in the recorrente value
										// of both new records, so id 12 gives 999912.
										// Integer.parseInt throws once the text exceeds int range,
										// which happens from id 100000 on.
										int idFatura = faturaDAO.getUltimoId();

										Despesa despesa = new Despesa();
										despesa.setDescricao(getString(R.string.pagamento_parcial)
												+ "-" + cartaoCredito.getNome());

										// The payment entry is dated on the picked day, or now
										// when no date was picked.
										if (year != 0) {
											Calendar dataPagamento = DateUtils
													.getCalendarInstanceBeginDay(day,
															month, year);
											despesa.setDataDaDespesa(dataPagamento.getTime());
										} else {
											despesa.setDataDaDespesa(new Date());
										}
										despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
										despesa.setIdCapital(capital.getId());
										despesa.setPago(0);

										// Uses the same not-found rule as the reversal type: a
										// null getTipoDespesa creates the type, with its sigla
										// built by StringUtils.formatSigla.
										TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(getString(R.string.pagamento));
										if (tipoDespesa.getTipoDespesa() != null) {
											despesa.setTipoDespesa(tipoDespesa);
										} else {
											TipoDespesa tipoDespesa1 = new TipoDespesa();
											tipoDespesa1.setTipoDespesa(getString(R.string.pagamento));
											tipoDespesa1.setCor(1);
											tipoDespesa1.setSigla(StringUtils.formatSigla(getString(R.string.pagamento)));
											tipoDespesaDAO.adicionar(tipoDespesa1);
											despesa.setTipoDespesa(tipoDespesa1);
										}

										despesa.setValor(valorParcial);
										despesa.setRecorrente(Integer.parseInt("9999" + idFatura));
										despesaDAO.adicionar(despesa);

										// The remainder is the total minus the partial amount,
										// both converted through double. For example, 500.00 minus
										// 200.00 gives 300.0.
										BigDecimal valorSobra = BigDecimal.valueOf(total.doubleValue())
												.subtract(BigDecimal.valueOf(valorParcial.doubleValue()));
										// The remainder is dated on the card's payment day one
										// month after this invoice, and its dia, mes and ano are
										// set to that next month.
										Calendar calendar = DateUtils.getCalendarInstance(cartaoCredito
												.getDiaPagamento(), mes, ano);
										calendar.add(Calendar.MONTH, 1);

										DespesaCartao despesaCartao = new DespesaCartao();
										despesaCartao.setAno(calendar.get(Calendar.YEAR));
										despesaCartao.setDataDespesa(calendar.getTime());
										despesaCartao
												.setDescricao(getString(R.string.fatura_passada));

										// Uses the same not-found rule. A new type takes the first
										// two characters of its name, upper-cased, as the sigla.
										if (tipoDespesaDAO.getPorNome(getString(R.string.fatura_tipo_despesa)).getTipoDespesa() != null) {
											despesaCartao.setTipoDespesa(tipoDespesaDAO
													.getPorNome(getString(R.string.fatura_tipo_despesa)));
										} else {
											TipoDespesa tipoDespesa1 = new TipoDespesa();
											tipoDespesa1.setTipoDespesa(getString(R.string.fatura_tipo_despesa));
											tipoDespesa1.setCor(1);
											tipoDespesa1.setSigla(getString(R.string.fatura_tipo_despesa).substring(0, 2).toUpperCase());
											tipoDespesaDAO.adicionar(tipoDespesa1);
											despesaCartao.setTipoDespesa(tipoDespesa1);
										}
										despesaCartao.setValor(valorSobra);
										despesaCartao.setDia(calendar.get(Calendar.DAY_OF_MONTH));
										despesaCartao.setMes(calendar.get(Calendar.MONTH));
										despesaCartao.setCartaoCredito(cartaoCredito);
										despesaCartao.setRecorrente(Integer.parseInt("9999" + idFatura));
										despesaCartaoDAO.adicionar(despesaCartao);

										// The stored row is read back before its linked Despesa is
										// built, so the link refers to the stored entry.
										despesaCartao = despesaCartaoDAO.getUltimaDespesaAdd();
										Despesa despesa1 = criarDespesa(despesaCartao);
										despesaDAO.adicionarDespesaCartao(despesa1);
										message(ListaDespesaCartaoAtividade.this,
												R.string.fatura_sucesso);
										// Only the status is refreshed here. The list and total
										// are not reloaded.
										dialog.dismiss();
										preencherSituacao();
									}
								}
							}
						}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				Dialog pagar = builder.create();
				pagar.setTitle(R.string.pagar_parcial);
				pagar.show();
			}
		}
	}

	// Copies the card entry into a Despesa with the fixed account id 9999, pago 1 and recorrente
	// 0, keeping the entry's own date. The payment handlers override the account, date and pago
	// afterwards.
	public Despesa criarDespesa(DespesaCartao despesaCartao) {
		Despesa despesa = new Despesa();
		despesa.setDataDaDespesa(despesaCartao.getDataDespesa());
		despesa.setDescricao(despesaCartao.getDescricao());
		despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
		despesa.setIdCapital(9999);
		despesa.setPago(1);
		despesa.setRecorrente(0);
		despesa.setTipoDespesa(despesaCartao.getTipoDespesa());
		despesa.setValor(despesaCartao.getValor());
		despesa.setIdDespesaCartao(despesaCartao.getId());
		return despesa;
	}

	// Fills capitalSpinner and capitalList from the same query in the same order, so a spinner
	// position indexes the list.
	private void preencherCapital(View v, CartaoCredito cartaoCredito) {
		capitalSpinner = (Spinner) v.findViewById(R.id.conta);
		capitalList = capitalDAO.getListaSemCalculo();
		List<String> listSpinner = new ArrayList<>();
		for (Capital capital : capitalList) {
			listSpinner.add(capital.getNome());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				R.layout.spinner_item_capital, listSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		capitalSpinner.setAdapter(dataAdapter);

		// Preselects the card's account through indexOf, which matches by equals. Any exception is
		// ignored and leaves the selection as it was.
		try {
			if (cartaoCredito.getIdCapital() > 0) {
				capitalSpinner.setSelection(capitalList
						.indexOf(capitalDAO.getPorId(cartaoCredito.getIdCapital())));
			}
		} catch (Exception e) {
		}
	}

	// Uses the same loading order as the other month loaders, then hides the open tab and relabels
	// the closed one.
	protected void carregarMesCustomizado(int mesAtual, int anoAtual) {
		mes = mesAtual;
		ano = anoAtual;
		preencherLista();
		calculaTotal();
		preencherSituacao();
		setVisibleCustomMes();
	}

	protected void carregarFaturaAberta() {
		mes = mesFaturaAberta;
		ano = anoFaturaAberta;
		preencherLista();
		calculaTotal();
		preencherSituacao();
		setVisibleTab();
	}

	protected void carregarUltimaFaturaFechada() {
		// Only reached when the chosen month plus one equals mesFaturaAberta, so mes stays at
		// least 0. The year is kept as anoFaturaAberta.
		mes = mesFaturaAberta - 1;
		ano = anoFaturaAberta;
		preencherLista();
		calculaTotal();
		preencherSituacao();
		setVisibleTab();
	}

	// Steps back one month with wrap-around: month 0 becomes month 11 of the previous year. The
	// field mes drives the step.
	protected void carregarMesAnterior(int mesAtual) {
		if (mes > 0) {
			mes -= 1;
		} else {
			mes = 11;
			ano -= 1;
		}
		preencherLista();
		calculaTotal();
		preencherSituacao();
	}

	// Steps forward one month with wrap-around: month 11 becomes month 0 of the next year.
	protected void carregarProximoMes(int mesAtual) {
		if (mes < 11) {
			mes += 1;
		} else {
			mes = 0;
			ano += 1;
		}

		preencherLista();
		calculaTotal();
		preencherSituacao();
	}

	// Reads the month total synchronously on the calling thread, unlike the list, which loads in
	// the background.
	private void calculaTotal() {
		total = despesaCartaoDAO.getTotalFatura(cartaoCredito, mes, ano);

		valorTotal = (TextView) findViewById(R.id.valorTotal);
		valorTotal.setText(MOEDA + "  " + StringUtils.formatNumero(total));
	}

	private void preencherLista() {
		// Card, month and year are copied before starting, so the background query uses this
		// call's values. The generation number lets onPostExecute drop the result of any
		// superseded call: with calls 4 and 5 in flight, only the result of call 5 is shown.
		final int geracao = ++geracaoLista;
		final CartaoCredito cartaoLista = cartaoCredito;
		final int mesLista = mes;
		final int anoLista = ano;
		new AsyncTask<Void, Void, List<DespesaCartao>>() {
			@Override
			protected List<DespesaCartao> doInBackground(Void... params) {
				// Counts pending sync records on the background thread. onPostExecute reads
				// totalRegistros after this count finishes.
				atualizaNumRegistrosParaSincronizar();

				return despesaCartaoDAO.getLista(cartaoLista, mesLista, anoLista);
			}

			@Override
			protected void onPostExecute(List<DespesaCartao> resultado) {
				super.onPostExecute(resultado);
				if (geracao != geracaoLista) {
					return;
				}
				list = resultado;
				if (list == null || list.isEmpty()) {
					semDados.setVisibility(View.VISIBLE);
					listaDespesas.setVisibility(View.GONE);
				} else {
					semDados.setVisibility(View.GONE);
					listaDespesas.setVisibility(View.VISIBLE);
				}

				// The due date is built from the current fields, not the copies taken at start. It
				// is the card's payment day in the shown month.
				String stringVencimento = DateUtils.formatDateDiaMesAno(DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), mes, ano).getTime(), context);
				textVencimento.setText(stringVencimento);

				// The adapter is created on the first load and afterwards only given the new list.
				// The selection helpers therefore stay on the same instance.
				if (despesaCartaoListAdapter == null) {
					despesaCartaoListAdapter = new DespesaCartaoListAdapter(ListaDespesaCartaoAtividade.this, R.layout.despesacartao_item, list);
					listaDespesas.setAdapter(despesaCartaoListAdapter);
				} else {
					despesaCartaoListAdapter.setLista(list);
					despesaCartaoListAdapter.notifyDataSetChanged();
				}

				// A sync is attempted only when records are pending and automatic sync is enabled.
				if (totalRegistros > 0 && SINCRONIZACAO_AUTOMATICA) {
					sincronizarDados();
				}
			}
		}.execute();
	}

	public void sincronizarDados() {
		// Runs only when no sync is flagged and sync is enabled. Without a user id or token, the
		// activity is closed instead.
		if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
			if (ID_USUARIO != null && TOKEN_USUARIO != null) {
				// Any exception inside is caught and ignored.
				try {
					boolean conectado;

					// With the Wi-Fi option set, other connection types do not count as connected.
					if(SINCRONIZACAO_WIFI) {
						conectado = new ConnectionChecker(this).isWifiConnected();
					} else {
						conectado = new ConnectionChecker(this).isConnected();
					}

					if(conectado) {
						// The shared flag is set before broadcasting, so further calls skip until
						// the receiver clears it.
						SincronizacaoUtils.SINCRONIZANDO = true;
						DATA_ULTIMA_ATUALIZACAO = pref.getString("data_ultima_atualizacao", null);
						Intent i = new Intent("br.com.brivirix.sync.SincronizacaoService");
						i.putExtra("idUsuario", ID_USUARIO);
						i.putExtra("dataUltimaSincronizacao", DATA_ULTIMA_ATUALIZACAO);
						i.putExtra("mostrarNotificacao", false);
						i.putExtra("activity", 3);
						sendBroadcast(i);
					}
				} catch (Exception ignored) {
				}
			} else {
				finish();
			}
		}
	}

	// Sums the unsynced counts from six DAOs, and stays 0 without a user id. preencherLista calls
	// it off the main thread.
	public void atualizaNumRegistrosParaSincronizar() {
		totalRegistros = 0;
		if (ID_USUARIO != null) {
			int contaSync = capitalDAO.getNumSincronizacao();
			int despesaSync = despesaDAO.getNumSincronizacao();
			int despesaCartaoSync = despesaCartaoDAO.getNumSincronizacao();
			int tipoDespesaSync = tipoDespesaDAO.getNumSincronizacao();
			int faturaSync = faturaDAO.getNumSincronizacao();
			int cartaoSync = cartaoCreditoDAO.getNumSincronizacao();
			totalRegistros = contaSync + despesaSync + despesaCartaoSync
					+ tipoDespesaSync + faturaSync + cartaoSync;
		}
	}

	// Editing is refused unless faturaFoiPaga returns exactly ABERTA for the entry's own month and
	// year. Otherwise the editor opens with the entry id.
	public void alterar(DespesaCartao d) {
		if (faturaDAO.faturaFoiPaga(cartaoCredito, d.getMes(), d.getAno()) != ABERTA) {
			message(this, getString(R.string.erro_altera_fatura_paga), AppMsg.STYLE_ALERT);
		} else {
			Intent it = new Intent(this, DespesaCartaoAtividade.class);
			it.putExtra("idUpdate", d.getId());
			startActivity(it);
		}
	}

	// Only the first entry's month and year are checked, so the list must be non-empty and every
	// entry is judged by that one invoice. Entries are deleted after confirmation, then the list
	// and total are reloaded.
	public void deletar(final List<DespesaCartao> list) {
		if (faturaDAO.faturaFoiPaga(cartaoCredito, list.get(0).getMes(), list.get(0).getAno()) != ABERTA) {
			message(this, getString(R.string.erro_altera_fatura_paga), AppMsg.STYLE_ALERT);
		} else {
			AlertDialog.Builder deletar = new AlertDialog.Builder(this);
			deletar.setMessage(getString(R.string.action_excluir));

			deletar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					for (DespesaCartao despesaCartao : list) {
						despesaCartaoDAO.deletar(despesaCartao);
					}
					preencherLista();
					calculaTotal();
				}
			});

			deletar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// nada...
				}
			});
			deletar.show();
		}
	}

	// Variant used for reversals. With ASSOCIAR_DATA_PAGAMENTO on, the date comes from the entry's
	// dia, mes and ano, otherwise from its own date. The account is the card's when its id is
	// above 0, otherwise 9999, and the link id is copied only when present.
	public Despesa criarDespesa(DespesaCartao despesaCartao, CartaoCredito cartaoCredito, int i) {
		Despesa despesa = new Despesa();

		if (ASSOCIAR_DATA_PAGAMENTO) {
			Calendar calendar = DateUtils.getCalendarInstance(despesaCartao.getDia(), despesaCartao.getMes(), despesaCartao.getAno());
			despesa.setDataDaDespesa(calendar.getTime());
		} else {
			despesa.setDataDaDespesa(despesaCartao.getDataDespesa());
		}
		despesa.setDescricao(despesaCartao.getDescricao());
		despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
		if (cartaoCredito.getIdCapital() > 0) {
			despesa.setIdCapital(cartaoCredito.getIdCapital());
		} else {
			despesa.setIdCapital(9999);
		}
		despesa.setPago(1);
		despesa.setRecorrente(0);
		despesa.setTipoDespesa(despesaCartao.getTipoDespesa());
		despesa.setValor(despesaCartao.getValor());
		if (despesaCartao.getId() != null) {
			despesa.setIdDespesaCartao(despesaCartao.getId());
		}
		return despesa;
	}

	// getDiaVencimento is used as the closing day. A date after it moves to the next cycle, and
	// the payment lands in the closing month when the payment day is after the closing day,
	// otherwise in the month after.
	public Calendar getProximaFaturaAberta(CartaoCredito cartaoCredito, Calendar data) {
		int diaFechamento = cartaoCredito.getDiaVencimento();
		int diaPagamento = cartaoCredito.getDiaPagamento();
		int diaData = data.get(Calendar.DAY_OF_MONTH);
		int mesData = data.get(Calendar.MONTH);
		int anoData = data.get(Calendar.YEAR);

		Calendar paraFatura;

		// With closing day 10 and payment day 20, day 15 of month 3 gives day 20 of month 4, and
		// day 5 gives day 20 of month 3. With closing day 25 and payment day 5, day 26 of month 3
		// gives day 5 of month 5. The closing day itself stays in the current cycle, and months
		// above 11 are passed to DateUtils as they are.
		if (diaData > diaFechamento) {
			if (diaPagamento > diaFechamento) {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 2, anoData);
			}
		} else {
			if (diaPagamento > diaFechamento) {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
			}
		}

		return paraFatura;
	}

	// Ids read by onCreateDialog: 0 builds the payment date picker and 1 the reversal date picker.
	static final int ID_DATEPICKER = 0;
	static final int ID_DATEPICKER_ESTORNO = 1;


	// The click listeners call this directly, so each tap builds a fresh picker from the current
	// fields. Any other id returns null.
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case ID_DATEPICKER:
				dialog = new DatePickerDialog(ListaDespesaCartaoAtividade.this, myDateSetListener, year, month, day);
				break;
			case ID_DATEPICKER_ESTORNO:
				dialog = new DatePickerDialog(ListaDespesaCartaoAtividade.this, myDateSetListener2, yearEstorno, monthEstorno, dayEstorno);
				break;
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (monthOfYear == mesFaturaAberta) {
				carregarFaturaAberta();
			} else if (monthOfYear + 1 == mesFaturaAberta) {
				carregarUltimaFaturaFechada();
			} else {
				carregarMesCustomizado(monthOfYear, year);
			}
		}
	};

	private View.OnClickListener datePickerButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Year 0 means no date has been picked, so the picker opens on today.
			if (year == 0) {
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			Dialog dialog = onCreateDialog(ID_DATEPICKER);
			dialog.show();
		}
	};

	private View.OnClickListener datePickerButtonOnClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same sentinel for the reversal date, which is seeded from today on the first tap.
			if (yearEstorno == 0) {
				Calendar c = Calendar.getInstance();
				yearEstorno = c.get(Calendar.YEAR);
				monthEstorno = c.get(Calendar.MONTH);
				dayEstorno = c.get(Calendar.DAY_OF_MONTH);
			}
			Dialog dialog = onCreateDialog(ID_DATEPICKER_ESTORNO);
			dialog.show();
		}
	};

	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear, int dayOfMonth) {

			// Keeps the picked date for the payment handlers and shows it in editData using the
			// mascara_data pattern.
			year = yearParam;
			month = monthOfYear;
			day = dayOfMonth;

			Calendar c = Calendar.getInstance();
			Calendar selecionado = DateUtils.getCalendarInstance(day, month, year);

			SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(selecionado.getTime());
			editData.setText(formattedDateDay);
		}
	};

	private DatePickerDialog.OnDateSetListener myDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear, int dayOfMonth) {
			yearEstorno = yearParam;
			monthEstorno = monthOfYear;
			dayEstorno = dayOfMonth;

			Calendar selecionado = DateUtils.getCalendarInstance(dayEstorno, monthEstorno, yearEstorno);

			SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(selecionado.getTime());
			editDataEstorno.setText(formattedDateDay);
			// The invoice options depend on the reversal date, so they are rebuilt after each
			// pick.
			preencherParaFaturaEstorno();
		}
	};

	@Override
	protected int getLayoutResource() {
		return R.layout.lista_despesa_cartao;
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Scrolling up hides the total bar and scrolling down brings it back. The visibility
		// checks keep the animation from replaying while the bar is already in that state.
		if (scrollState == ScrollState.UP) {
			if (layoutTotal.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down);
				layoutTotal.startAnimation(animation);
				layoutTotal.setVisibility(View.INVISIBLE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (layoutTotal.getVisibility() != View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
				layoutTotal.startAnimation(animation);
				layoutTotal.setVisibility(View.VISIBLE);
			}
		}
	}

	// Holds the card names shown in the toolbar spinner. Names are added once in onCreate.
	private class ToolbarSpinnerAdapter extends BaseAdapter {

		private List<String> mItems = new ArrayList<>();

		public void clear() {
			mItems.clear();
		}

		public void addItem(String yourObject) {
			mItems.add(yourObject);
		}

		public void addItems(List<String> yourObjectList) {
			mItems.addAll(yourObjectList);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids equal positions, so the stored itemId always matches itemPosition.
			return position;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			// A recycled view is reused only if it is tagged as a dropdown row. The closed view
			// uses another layout tagged NON_DROPDOWN, so the tags keep the two layouts from being
			// mixed.
			if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
				view.setTag("DROPDOWN");
			}

			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setText(getTitle(position));
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			return view;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Same check for the closed spinner view, which must carry the NON_DROPDOWN tag to be
			// reused.
			if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
				view.setTag("NON_DROPDOWN");
			}
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setText(getTitle(position));
			return view;
		}

		private String getTitle(int position) {
			// An out-of-range position gives an empty title instead of an exception.
			return position >= 0 && position < mItems.size() ? mItems.get(position) : "";
		}
	}
}
