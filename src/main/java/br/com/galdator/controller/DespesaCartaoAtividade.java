/*
 * Screen for entering, editing and deleting a credit-card expense, optionally prefilled from an
 * imported SMS. onCreate starts a background task: init opens the DAOs and reads the intent
 * extras, then on the UI thread initUI picks new or edit mode and postInit fills the spinners,
 * date and currency and loads the record or parses the SMS. salvar turns the form into one card
 * expense, a chain of installments linked by previous/next ids, or twelve fixed monthly rows. When
 * ASSOCIAR_DESPESA is set it also writes a mirrored Despesa for each, with tags copied through
 * salvarEtiquetas. The year/month/day fields, cartaoCredito and the paraFatura spinner position
 * together decide which invoice a save lands on.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.MoedaItemListAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.Moeda;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.EmptyAutoCompleteValidator;
import br.com.brivirix.utils.EmptyValidator;
import br.com.brivirix.utils.StringUtils;
import br.com.brivirix.utils.TipoDespesaAdapter;
import br.com.brivirix.widget.EtiquetaCompletionView;
import br.com.brivirix.widget.NoEmptyAutoCompleteEditText;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.devspark.appmsg.AppMsg;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DespesaCartaoAtividade extends BaseAtividadeCompat {

	@InjectView(R.id.valorParcelado) EditText valorParcelado;
	@InjectView(R.id.quantidade) EditText quantidade;
	@InjectView(R.id.tipoDespesa) Spinner tipoDespesaSpinner;
	@InjectView(R.id.deCartao) Spinner cartaoSpinner;
	@InjectView(R.id.paraFatura) Spinner paraFaturaSpinner;
	@InjectView(R.id.descricao) NoEmptyAutoCompleteEditText descricao;
	@InjectView(R.id.valor) NoEmptyEditText valor;
	@InjectView(R.id.parcelado) CheckBox repetirCheck;
	@InjectView(R.id.checkFixa) CheckBox checkFixa;
	@InjectView(R.id.repetir_layout) RelativeLayout repetirLayout;
	@InjectView(R.id.layoutPlanejamento) LinearLayout layoutParcela;
	@InjectView(R.id.layoutFixa) LinearLayout layoutFixa;
	@InjectView(R.id.replicarCategoria)  CheckBox replicarCategoria;
	@InjectView(R.id.replicarConta)  CheckBox replicarConta;
	@InjectView(R.id.replicarValor)  CheckBox replicarValor;
	@InjectView(R.id.layoutPrincipal) LinearLayout layoutPrincipal;
	@InjectView(R.id.layoutParcelado) LinearLayout layoutParcelado;
	@InjectView(R.id.scrollView1) ScrollView scrollView;
	@InjectView(R.id.editTags) EtiquetaCompletionView editTags;
	@InjectView(R.id.maisInformacoes) TextView textMaisInformacoes;
	@InjectView(R.id.layoutMaisInformacoes) LinearLayout layoutMaisInformacoes;
	@InjectView(R.id.moeda) TextView textMoeda;
	@InjectView(R.id.editObservacao) EditText editObservacao;
	/**
	 * Not injected: configuraData looks it up with findViewById, so it stays null until postInit
	 * has run.
	 */
	EditText data;

	private DespesaDAO despesaDAO;
	private CartaoCreditoDAO cartaoCreditoDAO;
	private DespesaCartaoDAO despesaCartaoDAO;
	private EtiquetaDAO etiquetaDAO;
	private EtiquetaTransacaoDAO etiquetaTransacaoDAO;
	private TipoDespesaDAO tipoDespesaDAO;

	/**
	 * year stays 0 until a date is picked, loaded or parsed, and salvar, preencherParaFatura and
	 * getFaturaEscolhida all read 0 as "use today". month is zero-based, as in Calendar. hour 0 is
	 * likewise read as unset.
	 */
	private int idUpdate = 0, idCartao = 0, year = 0, month = 0, day = 0, hour = 0, minute = 0;
	/**
	 * Stays null unless initUI reads it from the extras. postInit replaces 0 with the latest
	 * stored SMS id when SMS text is present. Any non-null value makes save and Up delete that SMS
	 * record and cancel its notification.
	 */
	private Integer idSms;
	private DespesaCartao despesaAlterar;
    /**
     * Per-installment amount, recomputed by the quantidade watcher as valorDespesa divided by the
     * typed count.
     */
    private BigDecimal nValorParcelado;
	private boolean alterar, isVisibleRepetirLayout;
	private List<TipoDespesa> listTD;
	private List<String> listCartoes, listaOpcoes;
	private Bundle extras;
	private int numeroConta;
	private String sms;
	private CartaoCredito cartaoCredito;
	private static final int ID_DATEPICKER = 0;
	/**
	 * Amount as typed, in the currency shown in textMoeda; salvar multiplies it by valorTaxaCambio
	 * when a rate is set.
	 */
	private double valorDespesa;
	private Integer tipoDespesaIdWeb;
	private boolean isOnCreate;
	private boolean tagsOpen;
	/**
	 * Static and package-visible, so it outlives this instance and can be filled from outside.
	 * onCreate clears it, and salvarEtiquetas copies whatever it holds onto each saved record.
	 */
	static List<Etiqueta> listEtiquetas;
	Moeda moedaSelecionada;
	private List<Moeda> listMoedas;
	private RequestQueue mRequestQueue;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	/**
	 * 0 means no conversion. The currency dialog sets it from the fetched rate, then from the
	 * edited one.
	 */
	double valorTaxaCambio;
	String descricaoCambio;

	/**
	 * Receives failures of the exchange-rate request. Nothing in the dialog changes, so
	 * valorTaxaCambio keeps its previous value.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** Initializes the activity
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Binds the annotated fields before anything uses them. layoutPrincipal is hidden right
        // after and revealed with a fade by postInit.
        ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
        setActionBarIcon(R.drawable.ic_close_white_24dp);
		// Lets the first onResume skip postInit, since the background task below already calls it.
		isOnCreate = true;
		layoutPrincipal.setVisibility(View.GONE);
		listEtiquetas = null;
		tagsOpen = false;

		if (!AssinaturaUtils.ASSINANTE){
			DialogCompra.showPremiumWithFinish(this);
			finish();
		}

		//new task to async init
		//and start activity
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// init fetches the DAOs, extras and Volley queue off the UI thread. initUI and
				// postInit then run on the UI thread in that order, because postInit needs the
				// extras, the alterar flag and the adapters set up by the first two.
				init();
				return null;
			}
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				initUI();
				postInit();
			}
		}.execute();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.cadastro_despesa_cartao;
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatchers of the Volley queue that init created.
		mRequestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void initUI() {
		super.initUI();

		repetirLayout.setVisibility(View.GONE);

		// These validators back the hasValidInput checks that salvar runs before anything else.
		descricao.setValidator(new EmptyAutoCompleteValidator());
		valor.setValidator(new EmptyValidator());

		layoutParcela.setVisibility(View.GONE);

		// Replication starts with all three fields ticked; alterarParcelas reads these boxes when
		// an installment in a chain is edited.
		replicarCategoria.setChecked(true);
		replicarConta.setChecked(true);
		replicarValor.setChecked(true);

		List<String> descricoes = despesaCartaoDAO.getListaAutoComplete();
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, descricoes);
		descricao.setAdapter(adapter);

		// Re-adds tags from the static listEtiquetas, plus the travel-mode tag when that
		// preference is on.
		preencherTags();

		// Edit mode needs a non-zero idUpdate and no importarSms extra, so an import that carries
		// an idUpdate still opens as a new expense.
		if((extras != null && extras.getInt("idUpdate") != 0 
				&& extras.getString("importarSms") == null)){
			alterar = true;
			idUpdate = extras.getInt("idUpdate");
			getSupportActionBar().setTitle(R.string.editar);
			layoutFixa.setVisibility(View.GONE);
			layoutParcelado.setVisibility(View.GONE);
		} else {
			alterar = false;
			layoutFixa.setVisibility(View.VISIBLE);
			layoutParcelado.setVisibility(View.VISIBLE);
			// Reached when a card id or SMS text is passed. The four extras are read together, and
			// getInt yields 0 for any absent key, so idSms becomes 0 rather than null on this
			// path.
			if(extras != null && (extras.getInt("idCartao") != 0 || extras.getString("importarSms") != null)){
				idCartao = extras.getInt("idCartao");
				sms = extras.getString("importarSms");
				idSms = extras.getInt("idSms");
				tipoDespesaIdWeb = extras.getInt("tipoDespesaIdWeb");
			}
		}

	}

	/** Creates the Date DialogBox
	 * @param id
	 * @return Dialog The dialog box with date picker
	 */
	protected Dialog onCreateDialog(int id) {
		// Only ID_DATEPICKER is handled; any other id yields null. The picker opens at
		// year/month/day, which the date field's click listener has just set to today.
		DatePickerDialog dialog = null;
		switch (id) {
		case ID_DATEPICKER:

			dialog = new DatePickerDialog(this,
					myDateSetListener, year,
					month, day);
			break;
		}
		return dialog;
	}

	@Override
	public void init() {
		super.init();

		// Runs on the background thread started in onCreate, so it only fetches singletons and
		// extras and touches no views.
		cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(this);
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(this);
		despesaDAO = DespesaDAOImpl.getInstancia(this);
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(this);
		etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(this);
		isVisibleRepetirLayout = false;
		extras = getIntent().getExtras();

		mRequestQueue = Volley.newRequestQueue(this);
		// Exchange-rate requests get a 100000 ms timeout and zero retries, so a slow answer is
		// waited for once and never repeated.
		myDefaultRetryPolicy = new DefaultRetryPolicy(
				100000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	}

	@Override
	public void postInit() {
		super.postInit();

		// After returning from the tag screen, the tags removed from editTags before leaving are
		// put back from listEtiquetas.
		if (tagsOpen){
			preencherTags();
		}

		// With no card registered, no invoice date can be computed, so the screen closes with a
		// message.
		if(cartaoCreditoDAO.getListNome().isEmpty()){
			message(this, R.string.nenhum_cartao);
			finish();
		} else {

			// Order matters. configuraData creates the data field that is written when loading a
			// record or SMS, and preencherCartoes sets cartaoCredito, which preencherParaFatura
			// needs for the invoice dates.
			carregarMoedas();
			carregarBotoes();
			configuraData();
			preencherTipoDespesa();
			preencherCartoes();
			preencherParaFatura();

			if (alterar){
				// In edit mode, preencherParaFatura returned early above because despesaAlterar
				// was still null; preencherAlterar calls it again once the record is loaded.
				despesaAlterar = despesaCartaoDAO.getPorId(idUpdate);
				preencherAlterar(despesaAlterar);
			}

			if(sms != null){
				Despesa despesa = null;

				// An idSms of 0 means no SMS id was passed, so the id of the most recently added
				// SMS record is used instead.
				if (idSms == 0){
					idSms = DespesaSMSDAOImpl.getInstance(this).getUltimoAdd().getId();
				}

				// Keywords are tried in this order and the first match picks the parser. The first
				// and third checks are case-sensitive, and the rest compare against the
				// upper-cased text. The card-branded keyword is tested before the shorter keyword
				// it contains, so texts with the longer one go to a different parser. No match
				// leaves despesa null, and the import error below is shown.
				if(sms.contains("BB")){
					despesa = Despesa.processarRegistroBancoBrasil(sms);
				} else if(sms.toUpperCase().contains("ITAUCARD")) {
					despesa = Despesa.processarRegistroBancoPerson(sms);
				} else if(sms.contains("ITAU")) {
					despesa = Despesa.processarRegistroBancoItau(sms);
				} else if(sms.toUpperCase().contains("SANTANDER")) {
					despesa = Despesa.processarRegistroBancoSantander(sms);
				} else if(sms.toUpperCase().contains("BRADESCO")) {
					despesa = Despesa.processarRegistroBancoBradesco(sms);
				} else if(sms.toUpperCase().contains("PERSON") || sms.toUpperCase().contains("UNICLASS") || sms.toUpperCase().contains("CREDICARD")) {
					despesa = Despesa.processarRegistroBancoPerson(sms);
				} else if(sms.toUpperCase().contains("CAIXA")) {
					despesa = Despesa.processarRegistroBancoCaixa(sms);
				} else if(sms.toUpperCase().contains("SEM PARAR")) {
					despesa = Despesa.processarRegistroBancoSemParar(sms);
				} else if(sms.toUpperCase().contains("PORTO SEGURO")) {
					despesa = Despesa.processarRegistroBancoPortoSeguro(sms);
				} else if(sms.toUpperCase().contains("HSBC")) {
					despesa = Despesa.processarRegistroHSBC(sms);
				}

				// Maps the category id sent from the web side to the local id, and selects that
				// category only when both ids are positive.
				if(tipoDespesaIdWeb > 0){
					int tipoDespesaId = tipoDespesaDAO.getPorIdWeb(tipoDespesaIdWeb);
					if (tipoDespesaId > 0){
						tipoDespesaSpinner.setSelection(listTD.indexOf(tipoDespesaDAO.getPorId(tipoDespesaId)));
					}
				}

				// The card number parsed from the SMS preselects the matching card and is kept in
				// numeroConta, so salvar can attach it to whichever card is finally chosen.
				if(despesa != null && despesa.getNumeroConta() > 0){
					numeroConta = despesa.getNumeroConta();
					CartaoCredito c = cartaoCreditoDAO.getPorNumeroDoCartao(despesa.getNumeroConta());
					if(c != null){
						cartaoSpinner.setSelection(listCartoes.indexOf(c.getNome()));
					}
				}

				if(despesa != null){
					// valorDespesa carries the amount to salvar; the text field only displays it.
					valorDespesa = despesa.getValor().doubleValue();
					valor.setText(MOEDA + StringUtils.formatNumero(despesa.getValor()));
					descricao.setText(despesa.getDescricao());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(despesa.getDataDaDespesa());
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
					data.setText(DateUtils.newFormatDate(calendar.getTime(), this));
				} else {
					message(this, R.string.erro_importar_despesa);
				}
			}

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);
			layoutPrincipal.setVisibility(View.VISIBLE);
			layoutPrincipal.startAnimation(anim);

			// The calculator opens by itself only for a new manual entry: not when editing, not
			// after returning from the tag screen, and not for an SMS import.
			if( !alterar && BaseAtividade.ABRIR_CALCULADORA && !tagsOpen && (idSms == null || idSms == 0)) {
				abrirCalculadora();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, whose task already runs postInit. Later resumes, such
		// as returning from the tag list, run postInit again to reload the form.
		if (!isOnCreate) {
			postInit();
		} else {
			isOnCreate = false;
		}
	}


	/** Open Calculator (Dialog Box)
	 */
	private void inserirValor(){
		abrirCalculadora();
	}

	private void preencherTags() {

		// Tags chosen earlier are shown again. In travel mode, the stored travel tag is appended
		// to both the list and the view.
		if (listEtiquetas != null){
			for (Etiqueta e : listEtiquetas){
				editTags.addObject(e);
			}
		}

		boolean modoViagem = pref.getBoolean("modoViagem", false);
		if (modoViagem){
			// The travel tag id comes from preferences, 0 if unset; a lookup that returns null
			// adds nothing.
			Etiqueta e = etiquetaDAO.getPorId(pref.getInt("idEtiquetaViagem", 0));
			if (e != null){
				if (listEtiquetas == null){
					listEtiquetas = new ArrayList<Etiqueta>();
				}
				listEtiquetas.add(e);
				editTags.addObject(e);
			}
		}

	}


	/** Creates the Menu
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// Edit mode shows the alter/delete menu; a new entry shows only the save menu.
		if (alterar) {
			inflater.inflate(R.menu.alterar_delete, menu);
		} else {
			inflater.inflate(R.menu.salvar, menu);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always asks before leaving, and returning true consumes the key. Only the discard
		// button finishes the activity; the positive button just dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder descartar = new AlertDialog.Builder(this);
			descartar.setTitle(R.string.cancelar);
			descartar.setMessage(getString(R.string.deseja_descartar));
			descartar.setPositiveButton(getString(R.string.continuar_editando), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			descartar.setNegativeButton(getString(R.string.descartar),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					finish();
				}
			});
			descartar.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Monitors the date picker and appends the date to activity
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date and rebuilds the invoice choices, because the next open
			// invoice depends on the purchase day.
			year = yearParam;
			month = monthOfYear;
			day = dayOfMonth;

			Calendar selecionado = DateUtils.getCalendarInstance(day, month, year);

			data.setText(DateUtils.newFormatDate(selecionado.getTime(),DespesaCartaoAtividade.this));
			preencherParaFatura();

		}
	};

	private void deletarParcelado(final DespesaCartao d){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 deletes only this installment and its mirrored Despesa. Item 1 deletes the whole
		// chain through deletarParcelas. The labels come from the opcoes_deletar_recorrente array.
		builder.setTitle(R.string.action_excluir).setItems(R.array.opcoes_deletar_recorrente, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 switch (which) {
	                case 0:
	                	despesaCartaoDAO.deletar(d);
						despesaDAO.deletar(despesaDAO.getDespesa(d));
	        			finish();
	                    break;
	                case 1:
	                	deletarParcelas(d);
	                    break;
	                default:
	                    break;
	            }
			}
		});
		builder.create().show();
	}

	private void deletarParcelas(DespesaCartao d){
		DespesaCartao despesaAux = d;
		// Walks back along idAnterior to the head, then forward along idProxima deleting each row.
		// The next id is read from the in-memory row just deleted. For a chain 5→6→7, rows 5 and 6
		// go in the loop and 7 after it.
		while(despesaAux.getIdAnterior() != 0) {
			despesaAux = despesaCartaoDAO.getPorId(despesaAux.getIdAnterior());
		}
		while(despesaAux.getIdProxima() != 0){
			despesaCartaoDAO.deletar(despesaAux);
			despesaAux = despesaCartaoDAO.getPorId(despesaAux.getIdProxima());
		}
		despesaCartaoDAO.deletar(despesaAux);
		despesaDAO.deletar(despesaDAO.getDespesa(despesaAux));
		finish();
	}

	/** Handles the menu with the three options save, alterar and delete
	 * @param item
	 * @return boolean 
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Loaded on every menu action, but only the delete branch uses it; for a new entry
		// idUpdate is 0.
		DespesaCartao despesa = despesaCartaoDAO.getPorId(idUpdate);
		switch (item.getItemId()) {
        case android.R.id.home:
            // Respond to the action bar's Up/Home button
        	if (idSms!=null){
        		DespesaSMSDAOImpl.getInstance(this).deletar(idSms);

	    		NotificationManager mNotifyManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	    mNotifyManager.cancel(DespesaSMS.NOTIFICACAO_ID);
	    	    
        	}
        	
            finish();
            break;
		case R.id.salvar:
			salvar();
			break;
		case R.id.menu_alterar:
			salvar();
			break;
		case R.id.menu_delete:
			// A row with no previous and no next link is standalone and gets the simple
			// confirmation; any link means it belongs to a chain.
			if(despesa.getIdAnterior() == 0 && despesa.getIdProxima() == 0)
				deletar(despesa);
			else
				deletarParcelado(despesa);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void salvar() {
		// Checks run in this order: both required fields, no apostrophe in the description, then
		// an open target invoice. Any failure returns before anything is written.
		if (valor.hasValidInput() && descricao.hasValidInput()) {
			if (descricao.getText().toString().contains("'")){
				message(this, R.string.erro_apostrofo);
				return;
			} else {
				// The target invoice comes from the spinner position through getFaturaEscolhida,
				// using the field cartaoCredito that the card spinner keeps current.
				Calendar fatura = getFaturaEscolhida(paraFaturaSpinner.getSelectedItemPosition());
				FaturaDAO faturaDAO = FaturaDAO.getInstancia(this);
				// Only a faturaFoiPaga result of 2 lets the save go on; any other result is
				// reported with the already-paid message.
				if(faturaDAO.faturaFoiPaga(cartaoCredito, fatura.get(Calendar.MONTH), fatura.get(Calendar.YEAR)) != 2){
					message(this, getString(R.string.erro_fatura_ja_paga), AppMsg.STYLE_ALERT);
					return;
				} else {

					String sDescricao = descricao.getText().toString();
					TipoDespesa tipoDespesa = (TipoDespesa) tipoDespesaSpinner.getSelectedItem();
					// This local cartaoCredito shadows the field. It is re-read by the spinner's
					// selected name and stored on the new rows.
					CartaoCredito cartaoCredito = cartaoCreditoDAO.getPorNome(cartaoSpinner.getSelectedItem().toString());
					// Date priority: now for a new entry, the stored date when editing, then the
					// picked or parsed day if year is set. Editing keeps the stored time of day
					// because preencherAlterar filled hour and minute. An hour of 0 counts as
					// unset, so the current time of day is kept.
					Date data = new Date( Calendar.getInstance().getTimeInMillis());
					
					if (alterar) {
						data = despesaAlterar.getDataDespesa();
					}

					if(year != 0) {
						Calendar c = Calendar.getInstance();
						c.set(Calendar.DAY_OF_MONTH, day);
						c.set(Calendar.MONTH, month);
						c.set(Calendar.YEAR, year);

						if (hour != 0){
							c.set(Calendar.HOUR_OF_DAY, hour);
							c.set(Calendar.MINUTE, minute);
						}

						data = new Date(c.getTimeInMillis());
					}
					
					
					DespesaCartao despesaCartao = new DespesaCartao();
					// Day, month and year on a card expense are those of its invoice; the purchase
					// moment goes in dataDespesa.
					despesaCartao.setDia(fatura.get(Calendar.DAY_OF_MONTH));
					despesaCartao.setMes(fatura.get(Calendar.MONTH));
					despesaCartao.setAno(fatura.get(Calendar.YEAR));
					despesaCartao.setDataDespesa(data);
					despesaCartao.setDescricao(sDescricao);
					despesaCartao.setTipoDespesa(tipoDespesa);

					// With an exchange rate, the stored value is the typed amount times the rate:
					// 20 at 5.5 becomes 110. The rate text is appended to the observation. Without
					// a rate, the observation is stored only when it is not blank.
					if (valorTaxaCambio >  0) {
						despesaCartao.setValor(BigDecimal.valueOf(valorDespesa * valorTaxaCambio));
						despesaCartao.setObservacao(editObservacao.getEditableText().toString() + " " + descricaoCambio);
					} else {
						despesaCartao.setValor(BigDecimal.valueOf(valorDespesa));
						if (StringUtils.isNotEmpty(editObservacao.getEditableText().toString())){
							despesaCartao.setObservacao(editObservacao.getEditableText().toString().trim());
						}
					}

					despesaCartao.setCartaoCredito(cartaoCredito);

					boolean fixa = checkFixa.isChecked();

					// Several rows are written when the repeat panel is open with a quantity, or
					// when fixed is ticked. Fixed means 12 rows, each carrying the full amount;
					// installments carry nValorParcelado each.
					if((isVisibleRepetirLayout && !quantidade.getText().toString().trim().equals("")) || fixa){

						int nQuantidade;

						if (fixa){
							nQuantidade = 12;
						} else {
							// Parses the same text from which the quantidade watcher already
							// derived nValorParcelado.
							nQuantidade	= Integer.parseInt(quantidade.getText().toString());
						}

                        BigDecimal valorParcela;

                        if (fixa){
                            valorParcela = BigDecimal.valueOf(valorDespesa);
                        } else {
                            valorParcela = nValorParcelado;
                        }

						// Row i lands on the chosen invoice plus i months. The invoice is
						// recomputed from the spinner on every pass because Calendar.add changes
						// the object in place. With a chosen invoice in March, rows 0..2 go to
						// March, April and May.
						for(int i = 0 ; i < nQuantidade ; i++){

							//always set mes/ano for next parcela
							fatura = getFaturaEscolhida(paraFaturaSpinner.getSelectedItemPosition());
							fatura.add(Calendar.MONTH, i);

							DespesaCartao despesaAux = new DespesaCartao();
							despesaAux.setDia(fatura.get(Calendar.DAY_OF_MONTH));
							despesaAux.setMes(fatura.get(Calendar.MONTH));
							despesaAux.setAno(fatura.get(Calendar.YEAR));
							// Fixed rows move the purchase date forward one month per row;
							// installments all keep the original purchase date.
							if (fixa){
								despesaAux.setDataDespesa(data);
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(data);
								calendar.add(Calendar.MONTH, 1);
								data = calendar.getTime();
							} else {
								despesaAux.setDataDespesa(data);
							}
							despesaAux.setDescricao(sDescricao);
							despesaAux.setTipoDespesa(tipoDespesa);
							if (valorTaxaCambio >  0) {
								despesaAux.setValor(BigDecimal.valueOf(valorParcela.doubleValue() * valorTaxaCambio));
							} else {
								despesaAux.setValor(valorParcela);
							}
							despesaAux.setCartaoCredito(cartaoCredito);
							despesaAux.setObservacao(despesaCartao.getObservacao());

							if (fixa){
								despesaAux.setDescricao(despesaCartao.getDescricao());
							} else {
								// Installments get a suffix such as " (2/10)" for i = 1 of 10;
								// fixed rows keep the plain description.
								despesaAux.setDescricao(despesaCartao.getDescricao() + " ("
										+ (i + 1) + "/" + nQuantidade + ")");
							}
							
							despesaAux.setRecorrente(nQuantidade);
							
							// Links are computed from the last id before each insert, and they
							// hold only if each insert takes the next sequential id. With a last
							// id of 10, row 0 (id 11) points forward to 12. Row 1, read when the
							// last id is 11, points back to 11 and forward to 13. The final row
							// points back and has next 0.
							int idUltimaDespesa = despesaCartaoDAO.getUltimoId();

							if(i == 0) {
								despesaAux.setIdAnterior(0);
								despesaAux.setIdProxima(idUltimaDespesa + 2);
							} else if(i != nQuantidade-1) {
								despesaAux.setIdAnterior(idUltimaDespesa);
								despesaAux.setIdProxima(idUltimaDespesa + 2);
							} else {
								despesaAux.setIdAnterior(idUltimaDespesa);
								despesaAux.setIdProxima(0);
							}

							// salvarEtiquetas must follow adicionar immediately, because for a new
							// row it links the tags to despesaCartaoDAO.getUltimoId().
							despesaCartaoDAO.adicionar(despesaAux);
							salvarEtiquetas(false, despesaAux, despesaAux.getDataDespesa());
							if (ASSOCIAR_DESPESA) {
								// The mirror is built from the row just read back, so it carries
								// that row's stored id.
								Despesa despesa = criarDespesa(despesaCartaoDAO.getUltimaDespesaAdd(), cartaoCredito,i);
								despesaDAO.adicionarDespesaCartao(despesa);
								salvarEtiquetas(false, despesa, despesa.getDataDaDespesa());
							}
						}
						
					} else {
						
						// Single-row path; recorrente 0 marks a non-repeating expense.
						despesaCartao.setRecorrente(0);
						if(alterar) {
							DespesaCartao despesaAux = despesaAlterar;
							despesaCartao.setId(idUpdate);
							despesaCartao.setIdWeb(despesaAux.getIdWeb());
							// A standalone record is updated in place, and its mirrored Despesa is
							// updated, or created if none exists. A record in a chain goes through
							// alterarParcelas with its links copied over.
							if(despesaAux.getIdAnterior() == 0 && despesaAux.getIdProxima() == 0) {

								despesaCartao.setSincronizado(0);
								despesaCartaoDAO.alterar(despesaCartao);
								salvarEtiquetas(true, despesaCartao, despesaCartao.getDataDespesa());
								if (ASSOCIAR_DESPESA) {
									Despesa despesa = criarDespesa(despesaCartao, cartaoCredito, 0);
									if (despesaDAO.getDespesa(despesaCartao) != null) {
										Despesa despesaBase = despesaDAO.getDespesa(despesaCartao);
										despesa.setId(despesaBase.getId());
										despesa.setIdWeb(despesaBase.getIdWeb());
										despesa.setSincronizado(0);
										despesaDAO.alterarSemSync(despesa);
										salvarEtiquetas(true, despesa, despesa.getDataDaDespesa());
									} else {
										despesaDAO.adicionarDespesaCartao(despesa);
										salvarEtiquetas(false, despesa, despesa.getDataDaDespesa());
									}
								}
							} else {
								despesaCartao.setIdAnterior(despesaAux.getIdAnterior());
								despesaCartao.setIdProxima(despesaAux.getIdProxima());
								alterarParcelas(despesaCartao);
							}
						} else {
							despesaCartaoDAO.adicionar(despesaCartao);
							salvarEtiquetas(false, despesaCartao, despesaCartao.getDataDespesa());
							if (ASSOCIAR_DESPESA) {
								Despesa despesa = criarDespesa(despesaCartaoDAO.getUltimaDespesaAdd(), cartaoCredito, 0);
								despesaDAO.adicionarDespesaCartao(despesa);
								salvarEtiquetas(false, despesa, despesa.getDataDaDespesa());
							}
						}
					}

					if(idSms != null){

						// The card number from the SMS is moved to the card chosen on screen. Any
						// other card holding that number is cleared to 0 first, then the chosen
						// card takes it. Errors here are swallowed, so the save still completes.
						if(numeroConta > 0){
							try {
								cartaoCredito = cartaoCreditoDAO.getPorNome(cartaoSpinner.getSelectedItem().toString());
								if (cartaoCredito.getNumero() == 0 || cartaoCredito.getNumero() != numeroConta){
									CartaoCredito c = cartaoCreditoDAO.getPorNumeroDoCartao(numeroConta);
									if (c != null) {
										c.setNumero(0);
										cartaoCreditoDAO.alterar(c);
									}
									cartaoCredito.setNumero(numeroConta);
									cartaoCreditoDAO.alterar(cartaoCredito);
								}
							} catch (Exception e){

							}
						}

						DespesaSMSDAOImpl.getInstance(this).deletar(idSms);

						NotificationManager mNotifyManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						mNotifyManager.cancel(DespesaSMS.NOTIFICACAO_ID);

					}
					
					// An SMS import returns to InicioAtividade; a manual entry simply closes.
					if(sms != null){
						
	        			Intent i = new Intent(this, InicioAtividade.class);
	        			startActivity(i);
	        			finish();
						
					} else {
						finish();
					}
					
				}
			}
		}
		
	}

	/**
	 * Saves the edited installment, then walks the whole chain from its head and rewrites each row
	 * whose invoice is still open with the fields ticked in the replicar checkboxes. The edited
	 * row is reached again during the walk and rewritten from its stored copy.
	 */
	private void alterarParcelas(DespesaCartao d) {
		
		DespesaCartao despesa = d;
		DespesaCartao despesaAux = d;

		//edit parcela and its association
		despesa.setSincronizado(0);
		despesaCartaoDAO.alterar(despesa);
		salvarEtiquetas(true, despesa, despesa.getDataDespesa());

		//get first operation
		while(despesaAux.getIdAnterior() != 0) {
			despesaAux = despesaCartaoDAO.getPorId(despesaAux.getIdAnterior());
		}

		//alter others operations
		while(despesaAux.getIdProxima() != 0){

			FaturaDAO faturaDAO = FaturaDAO.getInstancia(this);
			// Rows whose invoice check gives anything other than 2 are skipped and left unchanged.
			if(faturaDAO.faturaFoiPaga(despesaAux.getCartaoCredito(), despesaAux.getMes(), despesaAux.getAno()) != 2){
				despesaAux = despesaCartaoDAO.getPorId(despesaAux.getIdProxima());
				continue;
			}

			// Only the ticked fields are copied from the edited row; the other rows keep their own
			// descriptions and dates.
			if(replicarCategoria.isChecked())
				despesaAux.setTipoDespesa(despesa.getTipoDespesa());
			if(replicarValor.isChecked())
				despesaAux.setValor(despesa.getValor());
			if (replicarConta.isChecked()){
				despesaAux.setCartaoCredito(despesa.getCartaoCredito());
			}

			despesaAux.setSincronizado(0);
			despesaCartaoDAO.alterar(despesaAux);
			salvarEtiquetas(true, despesaAux, despesaAux.getDataDespesa());
			// The mirrored Despesa is updated through alterarSemSync when found, otherwise added
			// through adicionarSemSync.
			if (ASSOCIAR_DESPESA){
				Despesa despesaAssociada = criarDespesa(despesaAux, despesaAux.getCartaoCredito(),0);
                Despesa despesa1 = despesaDAO.getDespesa(despesaAux);
                if(despesa1 != null){
                    despesaAssociada.setId(despesa1.getId());
                    despesaAssociada.setIdWeb(despesa1.getIdWeb());
                    despesaDAO.alterarSemSync(despesaAssociada);
					salvarEtiquetas(true, despesaAssociada, despesaAssociada.getDataDaDespesa());
                } else {
                    despesaDAO.adicionarSemSync(despesaAssociada);
					salvarEtiquetas(false, despesaAssociada, despesaAssociada.getDataDaDespesa());
                }
			}
			despesaAux = despesaCartaoDAO.getPorId(despesaAux.getIdProxima());
		}

		//alter last operation (only if its invoice is still open)
		FaturaDAO faturaDAO = FaturaDAO.getInstancia(this);
		// The tail row is handled after the loop, which stops before it. If its invoice fails the
		// check, the screen closes with the already-paid message and the tail stays as it was.
		if(faturaDAO.faturaFoiPaga(despesaAux.getCartaoCredito(), despesaAux.getMes(), despesaAux.getAno()) != 2){
			message(this, getString(R.string.erro_fatura_ja_paga), AppMsg.STYLE_ALERT);
			finish();
		} else {
			
			if(replicarCategoria.isChecked()) {
				despesaAux.setTipoDespesa(despesa.getTipoDespesa());
			}
			if(replicarValor.isChecked()) {
				despesaAux.setValor(despesa.getValor());
			}
			if (replicarConta.isChecked()){
				despesaAux.setCartaoCredito(despesa.getCartaoCredito());
			}
			if (ASSOCIAR_DESPESA){
				Despesa despesaAssociada = criarDespesa(despesaAux,despesaAux.getCartaoCredito(),0);
                Despesa despesa1 = despesaDAO.getDespesa(despesaAux);
                if(despesa1 != null){
                    despesaAssociada.setId(despesa1.getId());
                    despesaAssociada.setIdWeb(despesa1.getIdWeb());
                    despesaAssociada.setSincronizado(0);
                    despesaDAO.alterarSemSync(despesaAssociada);
					salvarEtiquetas(true, despesaAssociada, despesaAssociada.getDataDaDespesa());
                } else {
                	despesaAssociada.setSincronizado(0);
                    despesaDAO.adicionarSemSync(despesaAssociada);
					salvarEtiquetas(false, despesaAssociada, despesaAssociada.getDataDaDespesa());
                }
			}
			despesaAux.setSincronizado(0);
			despesaCartaoDAO.alterar(despesaAux);
			salvarEtiquetas(true, despesaAux, despesaAux.getDataDespesa());
			finish();
		}

	}

    @SuppressLint("UseValueOf")
	private void carregarBotoes() {

		// Tapping the amount opens the calculator dialog.
		valor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inserirValor();
			}
		});

		repetirCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the repeat panel. Both directions clear the quantity, and opening it
				// unticks fixed; the fixed listener below does the reverse, so the two options
				// exclude each other.
				if(isVisibleRepetirLayout){
					repetirLayout.setVisibility(View.GONE);
					isVisibleRepetirLayout = false;
					quantidade.setText("");
					repetirLayout.startAnimation(AnimationUtils.loadAnimation(DespesaCartaoAtividade.this, R.anim.fadeout));
				} else {
					repetirLayout.setVisibility(View.VISIBLE);
					isVisibleRepetirLayout = true;
					quantidade.setText("");
					repetirLayout.startAnimation(AnimationUtils.loadAnimation(DespesaCartaoAtividade.this, R.anim.fadein));
					checkFixa.setChecked(false);
				}
			}
		});

		checkFixa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The explanation dialog shows on every tap while the despesaFixaCartao preference
				// is true, which is its default. Its button passes that key to salvarPref.
				boolean despesaFixaCartao = pref.getBoolean("despesaFixaCartao", true);
				if (despesaFixaCartao) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DespesaCartaoAtividade.this);
					builder.setTitle(R.string.despesa_fixa_cartao);
					builder.setMessage(R.string.despesa_fixa_cartao_descricao)
							.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									salvarPref("despesaFixaCartao");
								}
							});
					builder.create().show();
				}

				if (checkFixa.isChecked()){
					repetirLayout.setVisibility(View.GONE);
					isVisibleRepetirLayout = false;
					quantidade.setText("");
					repetirCheck.setChecked(false);
				}
			}
		});

		quantidade.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                try {
                    // Divides the current amount by the typed count: 100 by 3 gives about 33.33
                    // per installment. An empty or non-numeric count throws in parseInt. A count
                    // of 0 gives an infinite double that BigDecimal rejects. Both cases clear the
                    // field instead.
                    Double nValor = valorDespesa;
                    int nQuantidade = Integer.parseInt(quantidade.getText().toString());
                    nValorParcelado = new BigDecimal(nValor / nQuantidade);
                    valorParcelado.setText(StringUtils.formatNumero(nValorParcelado));
                } catch (Exception e){
                    valorParcelado.setText("");
                }

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the scroll area hides the keyboard; returning false lets the scroll
				// view still handle the touch.
				hideKeyboard();
				return false;
			}
		});

		editTags.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Copies the current tags into ListaEtiquetaAtividade.listCurrent and empties
				// editTags before opening the tag screen. tagsOpen then makes postInit re-add the
				// tags from listEtiquetas on return.
				if (editTags.getObjects() != null && editTags.getObjects().size() > 0) {
					ListaEtiquetaAtividade.listCurrent = new ArrayList<Etiqueta>();
					for (Etiqueta e : editTags.getObjects()){
						Etiqueta eAux = new Etiqueta();
						eAux.setNome(e.getNome());
						eAux.setId(e.getId());
						eAux.setIdWeb(e.getIdWeb());
						eAux.setAtivo(e.getAtivo());

						ListaEtiquetaAtividade.listCurrent.add(eAux);
					}
				}

				for (Etiqueta e : editTags.getObjects()){
					editTags.removeObject(e);
				}

				tagsOpen = true;
				Intent i = new Intent(DespesaCartaoAtividade.this, ListaEtiquetaAtividade.class);

				// Both modes pass transaction type 2; only editing adds the record id.
				if (alterar){
					i.putExtra("idTransacao", despesaAlterar.getId());
					i.putExtra("tipoTransacao", 2);
				} else {
					i.putExtra("tipoTransacao", 2);
				}



				if (listEtiquetas != null){
					i.putExtra("temListaEtiqueta", true);
				}



				startActivity(i);
			}
		});

		textMaisInformacoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reveal is animated only where isAndroidKitKat holds; elsewhere it just
				// appears.
				if (isAndroidKitKat()) {
					TransitionManager.beginDelayedTransition(layoutPrincipal);
				}
				layoutMaisInformacoes.setVisibility(LinearLayout.VISIBLE);
				textMaisInformacoes.setVisibility(TextView.GONE);
			}
		});

		textMoeda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirDialogMoedas();
			}
		});

	}

	public void carregarMoedas(){

		try {

			// Reads the whole moedas.json asset in one read sized by available(). Each entry of
			// its results array becomes a Moeda whose name gets the currency id in parentheses.
			InputStream is = getAssets().open("moedas.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");
			JSONObject obj = new JSONObject(json);
			JSONArray arrayMoedas = obj.getJSONArray("results");
			listMoedas = new ArrayList<>();
			for (int i = 0; i < arrayMoedas.length() ; i++){
				Moeda moeda = new Moeda();
				JSONObject item = arrayMoedas.getJSONObject(i);
				moeda.setAlpha3(item.getString("alpha3"));
				moeda.setCurrencyId(item.getString("currencyId"));
				moeda.setCurrencyName(item.getString("currencyName"));
				moeda.setCurrencySymbol(item.getString("currencySymbol"));
				moeda.setId(item.getString("id"));
				moeda.setName(item.getString("name") + "(" + item.getString("currencyId") + ")");

				listMoedas.add(moeda);
			}

			// Sorting first puts names with the same initial next to each other, so the header
			// flag lands on the first currency of each letter group. The saved moeda_id
			// preference, or the default resource, picks the currency shown in textMoeda. Any read
			// or parse failure is swallowed, leaving textMoeda unchanged.
			Collections.sort(listMoedas);

			String letraAnterior = null;
			String codigo = pref.getString("moeda_id", getString(R.string.moeda_id));
			for (Moeda m : listMoedas){

				if (letraAnterior == null || !letraAnterior.equals(m.getName().substring(0, 1))){
					letraAnterior = m.getName().substring(0, 1);
					m.setHeader(true);
				}

				if (m.getId().equals(codigo)) {
					textMoeda.setText(m.getCurrencyId());
					moedaSelecionada = m;
				}
			}

		} catch (Exception e){}

	}

	public void abrirDialogMoedas(){
		AlertDialog.Builder dialogMoedas;
		try {
			dialogMoedas = new AlertDialog.Builder(DespesaCartaoAtividade.this);
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.dialog_escolher_moeda, null);
			final TextView titulo = (TextView)v.findViewById(R.id.titulo);
			final LinearLayout layoutLista = (LinearLayout)v.findViewById(R.id.layoutLista);
			final ListView listView = (ListView)v.findViewById(R.id.list);
			final EditText editSearch = (EditText)v.findViewById(R.id.edit);
			final LinearLayout layoutCambio = (LinearLayout)v.findViewById(R.id.layoutCambio);
			final EditText editMoeda = (EditText)v.findViewById(R.id.editMoeda);
			final TextView textMoedaSelecionada = (TextView)v.findViewById(R.id.moeda_selecionada);
			final TextView moeda1 = (TextView)v.findViewById(R.id.moeda1);
			final TextView moeda2 = (TextView)v.findViewById(R.id.moeda2);
			final ProgressBar progress = (ProgressBar)v.findViewById(R.id.progress);
			Button concluido = (Button)v.findViewById(R.id.concluido);

			// One view holds two panes: the searchable list, and the rate editor shown after a
			// currency is picked. moeda2 shows the app's own currency code.
			moeda2.setText(BaseAtividadeCompat.MOEDA_CODIGO);
			layoutLista.setVisibility(View.VISIBLE);
			layoutCambio.setVisibility(View.GONE);
			dialogMoedas.setView(v);
			final MoedaItemListAdapter moedaItemListAdapter = new MoedaItemListAdapter(this, R.layout.moeda_item, listMoedas);
			listView.setAdapter(moedaItemListAdapter);
			titulo.setText(R.string.selecione_uma_moeda);

			editSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Abstract Method of TextWatcher Interface.
					String text = editSearch.getText().toString().replace(",", "").trim().toLowerCase(Locale.getDefault());
					moedaItemListAdapter.filter(text);
				}
			});

			final AlertDialog d = dialogMoedas.create();
			d.show();
			d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// position indexes the adapter's current, possibly filtered list, not
					// listMoedas.
					moedaSelecionada = (Moeda) moedaItemListAdapter.getLista().get(position);

					listView.setVisibility(View.INVISIBLE);
					progress.setVisibility(View.VISIBLE);

					String url;

					//1 'id da moeda selecionada' para 'id da nossa moeda'
					url = String.format("http://free.currencyconverterapi.com/api/v3/convert?q=%s_%s&compact=y",moedaSelecionada.getCurrencyId(), MOEDA_CODIGO);
					JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {

								// On success the rate pane opens with the fetched rate prefilled
								// for editing. A malformed answer is swallowed, and the list pane
								// stays hidden behind the progress bar.
								valorTaxaCambio = response.getJSONObject(moedaSelecionada.getCurrencyId()+"_" +MOEDA_CODIGO).
										getDouble("val");
								moeda1.setText("1 " + moedaSelecionada.getCurrencyId());
								textMoedaSelecionada.setText(moedaSelecionada.getCurrencyId());
								layoutLista.setVisibility(View.GONE);
								layoutCambio.setVisibility(View.VISIBLE);
								titulo.setText(R.string.taxa_de_cambio);

								editMoeda.requestFocus();
								editMoeda.setText(String.valueOf(valorTaxaCambio));

								InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								im.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
							} catch (Exception e){

							}
						}
					}, erroListener);
					jr.setRetryPolicy(myDefaultRetryPolicy);
					mRequestQueue.add(jr);
				}
			});

			// Tapping the selected-currency label returns to the list pane.
			textMoedaSelecionada.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutLista.setVisibility(View.VISIBLE);
					layoutCambio.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					titulo.setText(R.string.selecione_uma_moeda);
				}
			});

			concluido.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The edited rate replaces the fetched one and becomes the observation text,
					// for example "1 EUR = 5.5 " followed by the app currency code. The amount is
					// shown again with the foreign symbol; valorDespesa itself is converted only
					// in salvar.
					valorTaxaCambio = Double.valueOf(editMoeda.getText().toString());
					descricaoCambio = "1 " + moedaSelecionada.getCurrencyId() + " = " + valorTaxaCambio + " " + BaseAtividadeCompat.MOEDA_CODIGO;
					textMoeda.setText(moedaSelecionada.getCurrencyId());
					valor.setText(moedaSelecionada.getCurrencySymbol() + StringUtils.formatNumero(valorDespesa));
					d.dismiss();
				}
			});

			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing resets the adapter's filter and hides the keyboard.
					moedaItemListAdapter.resetLista();

					InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);

					dialog.cancel();
				}
			});

		}catch (Exception e1){
			e1.printStackTrace();
		}
	}

	public Despesa criarDespesa(DespesaCartao despesaCartao,CartaoCredito cartaoCredito,int i){
		Despesa despesa = new Despesa();

		// With ASSOCIAR_DATA_PAGAMENTO the mirror is dated on the invoice day stored in the card
		// expense; otherwise it takes the purchase date.
		if (ASSOCIAR_DATA_PAGAMENTO){
			Calendar calendar = DateUtils.getCalendarInstance(despesaCartao.getDia(), despesaCartao.getMes(), despesaCartao.getAno());
			despesa.setDataDaDespesa(calendar.getTime());
		} else {
			despesa.setDataDaDespesa(despesaCartao.getDataDespesa());
		}
		
		despesa.setDescricao(despesaCartao.getDescricao());
		despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
		// The capital id comes from the card when positive; otherwise it is the fixed 9999.
		if(cartaoCredito.getIdCapital() > 0){
			despesa.setIdCapital(cartaoCredito.getIdCapital());
		} else {
			despesa.setIdCapital(9999);
		}
		
		// The mirror is always marked paid and non-recurring. It refers back to the card expense
		// only when that expense has an id, as rows read back through getUltimaDespesaAdd or
		// loaded for editing do.
		despesa.setPago(1);
		despesa.setRecorrente(0);
		despesa.setTipoDespesa(despesaCartao.getTipoDespesa());
		despesa.setValor(despesaCartao.getValor());
		despesa.setObservacao(despesaCartao.getObservacao());
		if(despesaCartao.getId()!=null)
			despesa.setIdDespesaCartao(despesaCartao.getId());
		return despesa;
	}

	/** Attach click event to datePicker 
	 */
	private void configuraData() {

		// Starts the date field at today's date. year stays 0, so today is also what salvar uses
		// until a date is picked.
		data = (EditText) findViewById(R.id.setData);
		String formattedDateDay = DateUtils.newFormatDate(new Date(), this);

		data.setText(formattedDateDay);
		data.setOnClickListener(datePickerButtonOnClickListener);
	}

	private View.OnClickListener datePickerButtonOnClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			// Each tap resets year/month/day to today before opening the picker, so the picker
			// starts at today; cancelling still leaves today in those fields.
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			Dialog dialog = onCreateDialog(ID_DATEPICKER);
			dialog.show();
		}
	};

	/** Fill with the categories in the spinner
	 */
	public void preencherTipoDespesa(){
		// listTD is kept in a field so postInit can find the SMS category's position in it.
		listTD = tipoDespesaDAO.getLista();
		tipoDespesaSpinner.setAdapter(new TipoDespesaAdapter(this, R.layout.spinner, listTD));
	}

	/** Fill the debit notes with cards in the spinner
	 */
	public void preencherParaFatura(){

		Calendar hoje = Calendar.getInstance();
		hoje = Calendar.getInstance();

		// The base date is the picked or loaded day, otherwise today.
		if(year != 0){
			hoje = DateUtils.getCalendarInstance(day, month, year);
		}

		Calendar calendar;
		// New entries start from the next open invoice after the base date. Edits start from the
		// stored invoice month with the card's payment day, and return early while despesaAlterar
		// is not loaded yet.
		if(!alterar){
			calendar = getProximaFaturaAberta(cartaoCredito, hoje);
		} else {
			if(despesaAlterar == null)
				return;

			calendar = DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), despesaAlterar.getMes(), despesaAlterar.getAno());
		}

		listaOpcoes = new ArrayList<String>();

		//format of date
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		// Five labels run from one month before the base invoice to three months after, and index
		// 1 preselects the base invoice. getFaturaEscolhida maps the same positions to offsets
		// -1..+3, so the two lists must change together.
		calendar.add(Calendar.MONTH, -1);
		listaOpcoes.add(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, 1);
		listaOpcoes.add(dateFormat.format(calendar.getTime()));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaOpcoes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paraFaturaSpinner.setAdapter(dataAdapter);

		paraFaturaSpinner.setSelection(1);
	}

	/** returns the calendar that represents the next open invoice
	 * @param cartaoCredito credit card
	 * @param data date of transaction
	 * @return next calendar for open invoice
	 */
	public Calendar getProximaFaturaAberta(CartaoCredito cartaoCredito, Calendar data){
		Calendar paraFatura;
		// diaFechamento takes getDiaVencimento and diaPagamento takes getDiaPagamento; the months
		// below are zero-based Calendar months.
		int diaFechamento = cartaoCredito.getDiaVencimento();
		int diaPagamento = cartaoCredito.getDiaPagamento();


		int diaData = data.get(Calendar.DAY_OF_MONTH);
		int mesData = data.get(Calendar.MONTH);
		int anoData = data.get(Calendar.YEAR);


		// A purchase after the closing day moves to a later invoice. With closing 5 and payment
		// 15, a purchase on 10 March goes to 15 April and one on 3 March to 15 March. With closing
		// 25 and payment 5, payment falls in the month after closing, so 28 March goes to 5 May
		// and 20 March to 5 April.
		if(diaData > diaFechamento){
			if(diaPagamento > diaFechamento){
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData+1, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData+2, anoData);
			}
		} else {
			if(diaPagamento > diaFechamento){
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData+1, anoData);
			}
		}
		return paraFatura;
	}

	/** Get the invoice chosen in the paraFatura spinner
	 * @param position of paraFatura spinner
	 * @return calendar
	 */
	public Calendar getFaturaEscolhida(int position){

		Calendar calendar = Calendar.getInstance();

		Calendar hoje = Calendar.getInstance();
		hoje = Calendar.getInstance();

		// Same base date rule as preencherParaFatura, so the computed invoice matches the labels
		// the spinner shows.
		if(year != 0){
			hoje = DateUtils.getCalendarInstance(day, month, year);
		}

		if(!alterar){
			calendar = getProximaFaturaAberta(cartaoCredito, hoje);
		} else {
			// Edit mode without a loaded record falls back to the payment day in the month and
			// year fields.
			if(despesaAlterar == null){
				calendar.set(Calendar.DAY_OF_MONTH, cartaoCredito.getDiaPagamento());
				calendar = DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), month, year);
			} else {
				calendar = DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), despesaAlterar.getMes(), despesaAlterar.getAno());
			}
		}

		// Offsets match preencherParaFatura's labels: position 1 is the base invoice, 0 the month
		// before, and 2–4 the three after. Any other position keeps the base.
		switch (position) {
		case 0:
			calendar.add(Calendar.MONTH, -1);
			break;
		case 1:
			calendar.add(Calendar.MONTH, 0);
			break;
		case 2:
			calendar.add(Calendar.MONTH, 1);
			break;
		case 3:
			calendar.add(Calendar.MONTH, 2);
			break;
		case 4:
			calendar.add(Calendar.MONTH, 3);
			break;
		default:
			break;
		}

		return calendar;
	}

	/** Deletes a transaction passed in the parameter
	 * @param d transaction to be deleted
	 */
	public void deletar(final DespesaCartao d){
		// Asks for confirmation, then deletes the record and closes; "no" only dismisses the
		// dialog.
		AlertDialog.Builder estornar = new AlertDialog.Builder(this);
		estornar.setMessage(getString(R.string.action_excluir));
		estornar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				despesaCartaoDAO.deletar(d);
				finish();
			}
		});
		estornar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		});
		estornar.show();
	}

	/** updates all screen data with all the data passed in the parameter
	 * @param d Transaction to be updated
	 */
	private void preencherAlterar(DespesaCartao d){
		// valorDespesa is set from the stored value below, so salvar works without reopening the
		// calculator.
		valor.setText(MOEDA + StringUtils.formatNumero(d.getValor()));
		descricao.setText(d.getDescricao());

		if (StringUtils.isNotEmpty(d.getObservacao())){
			editObservacao.setText(d.getObservacao());
		}

		valorDespesa = d.getValor().doubleValue();
		List<TipoDespesa> listTD = tipoDespesaDAO.getLista();
		// Both selections use indexOf on freshly loaded lists, so they depend on the stored
		// category and card name matching an entry.
		tipoDespesaSpinner.setSelection(listTD.indexOf(d.getTipoDespesa()));
		cartaoSpinner.setSelection(listCartoes.indexOf(d.getCartaoCredito().getNome()));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d.getDataDespesa());
		year = calendar.get(Calendar.YEAR);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		// hour and minute are kept so salvar preserves the stored time of day, unless the hour is
		// 0.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		data.setText(DateUtils.newFormatDate(d.getDataDespesa(), this));

		preencherParaFatura();

		// The replication options appear only for a record that is part of a chain.
		if(d.getIdAnterior() != 0 || d.getIdProxima() != 0){
			layoutParcela.setVisibility(View.VISIBLE);
		}

		List<EtiquetaTransacao> listEtiquetaTransacaos = etiquetaTransacaoDAO.getLista(d.getId(), 2);

		// Tags are read from the database unless the screen is returning from the tag screen,
		// where postInit already restored them from listEtiquetas.
		if (listEtiquetaTransacaos != null && listEtiquetaTransacaos.size() > 0 && !tagsOpen){
			for (EtiquetaTransacao et : listEtiquetaTransacaos){
				Etiqueta e = etiquetaDAO.getPorId(et.getIdEtiqueta());
				editTags.addObject(e);
			}
		}

		// The extra fields are expanded in edit mode so a stored observation is visible.
		textMaisInformacoes.setVisibility(View.GONE);
		layoutMaisInformacoes.setVisibility(View.VISIBLE);
	}

	/** Fill credit cards in spinner (CartaoCredito)
	 */
	public void preencherCartoes() {

		// cartaoCredito is set straight away from the first selected name, because
		// preencherParaFatura and salvar need it before any selection event.
		listCartoes = cartaoCreditoDAO.getListNome();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, listCartoes);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cartaoSpinner.setAdapter(dataAdapter);
		cartaoCredito = cartaoCreditoDAO.getPorNome(cartaoSpinner
				.getSelectedItem().toString());

		// Each card change re-reads the card and rebuilds the invoice list, since invoice dates
		// depend on its closing and payment days.
		cartaoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				cartaoCredito = cartaoCreditoDAO.getPorNome(cartaoSpinner
						.getSelectedItem().toString());

				preencherParaFatura();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A card id from the extras overrides the default selection.
		if(idCartao != 0){
			cartaoSpinner.setSelection(listCartoes
					.indexOf(cartaoCreditoDAO.getPorId(idCartao).getNome()));
			cartaoCredito = cartaoCreditoDAO.getPorId(idCartao);
		}
	}

	public void salvarEtiquetas(boolean alterar, DespesaCartao dc, Date data){
		List<Integer> idsEtiquetas = null;

		// When editing, existing type-2 links whose tag is no longer in listEtiquetas are deleted,
		// but only if listEtiquetas is non-null. Every existing tag id is recorded so the loop
		// below adds only new ones. With listEtiquetas null or empty, nothing is added.
		if (alterar){
			idsEtiquetas = new ArrayList<Integer>();
			for (EtiquetaTransacao e : etiquetaTransacaoDAO.getLista(dc.getId(), 2)){
				if (listEtiquetas != null && !listEtiquetas.contains(etiquetaDAO.getPorId(e.getIdEtiqueta()))){
					etiquetaTransacaoDAO.deletar(e);
				}
				idsEtiquetas.add(e.getIdEtiqueta());
			}

		}

		if (listEtiquetas != null && listEtiquetas.size() > 0){
			for (Etiqueta e : listEtiquetas){
				EtiquetaTransacao et = new EtiquetaTransacao();
				et.setTipoTransacao(2);
				if (alterar){
					et.setIdTransacao(dc.getId());
				} else {
					// A new row is identified through despesaCartaoDAO.getUltimoId(), so this call
					// has to come straight after the insert.
					et.setIdTransacao(despesaCartaoDAO.getUltimoId());
				}
				et.setData(data);
				et.setIdEtiqueta(e.getId());

				if (alterar){
					if (idsEtiquetas != null && !idsEtiquetas.contains(et.getIdEtiqueta())){
						etiquetaTransacaoDAO.adicionar(et);
					}
				} else {
					etiquetaTransacaoDAO.adicionar(et);
				}
			}
		}
	}


	public void salvarEtiquetas(boolean alterar, Despesa d, Date data){

		// For a mirrored Despesa, all its type-0 links are dropped and rebuilt from listEtiquetas.
		// A new one is found through despesaDAO.getUltimoId().
		if (alterar){
			for (EtiquetaTransacao e : etiquetaTransacaoDAO.getLista(d.getId(), 0)){
				etiquetaTransacaoDAO.deletar(e);
			}
		}

		if (listEtiquetas != null && listEtiquetas.size() > 0){
			for (Etiqueta e : listEtiquetas){
				EtiquetaTransacao et = new EtiquetaTransacao();
				et.setTipoTransacao(0);
				if (alterar) {
					et.setIdTransacao(d.getId());
				} else {
					et.setIdTransacao(despesaDAO.getUltimoId());
				}
				et.setData(data);
				et.setIdEtiqueta(e.getId());
				etiquetaTransacaoDAO.adicionar(et);
			}
		}

	}

	public void abrirCalculadora(){
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.mainblue, null);

		// Binds the calculator layout's views into the shared fields that the click handlers, such
		// as onClickListenerEqual and onClickListenerReset, work on. A long press on delete resets
		// the display.
		editText = (EditText)v.findViewById(R.id.editText1);
		editText.setClickable(false);
		editText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		linearlayout1 = (LinearLayout)v.findViewById(R.id.linearLayout1);
		textView1 = (TextView)v.findViewById(R.id.textView1);
		textView1.setText(MOEDA);
		button0 = (Button)v.findViewById(R.id.button0);
		button1 = (Button)v.findViewById(R.id.button1);
		button2 = (Button)v.findViewById(R.id.button2);
		button3 = (Button)v.findViewById(R.id.button3);
		button4 = (Button)v.findViewById(R.id.button4);
		button5 = (Button)v.findViewById(R.id.button5);
		button6 = (Button)v.findViewById(R.id.button6);
		button7 = (Button)v.findViewById(R.id.button7);
		button8 = (Button)v.findViewById(R.id.button8);
		button9 = (Button)v.findViewById(R.id.button9);
		buttonPlus = (Button)v.findViewById(R.id.buttonPlus);
		buttonMinus = (Button)v.findViewById(R.id.buttonMinus);
		buttonMultiply = (Button)v.findViewById(R.id.buttonMultiply);
		buttonDivide = (Button)v.findViewById(R.id.buttonDivide);
		buttonPoint = (Button)v.findViewById(R.id.buttonPoint);
		buttonEqual = (Button)v.findViewById(R.id.buttonEqual);
		button_sin = (Button)v.findViewById(R.id.button_sin);
		button_cos = (Button)v.findViewById(R.id.button_cos);
		button_tan = (Button)v.findViewById(R.id.button_tan);
		button_root = (Button)v.findViewById(R.id.button_root);
		buttonReset = (Button)v.findViewById(R.id.buttonReset);
		buttonDel = (ImageButton)v.findViewById(R.id.button_del);
		buttonDel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onClickListenerReset(view);
				return false;
			}
		});

		Typeface light_font = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		Typeface condensedbold_font = Typeface.createFromAsset(getAssets(), "Roboto-BoldCondensed.ttf");
		editText.setTypeface(light_font);
		buttonEqual.setTypeface(light_font);
		button0.setTypeface(light_font);
		button1.setTypeface(light_font);
		button2.setTypeface(light_font);
		button3.setTypeface(light_font);
		button4.setTypeface(light_font);
		button5.setTypeface(light_font);
		button6.setTypeface(light_font);
		button7.setTypeface(light_font);
		button8.setTypeface(light_font);
		button9.setTypeface(light_font);
		buttonMinus.setTypeface(light_font);
		buttonMultiply.setTypeface(light_font);
		buttonDivide.setTypeface(light_font);
		buttonPoint.setTypeface(light_font);
		buttonPlus.setTypeface(light_font);
		buttonReset.setTypeface(condensedbold_font);

		editText.setSelection (editText.getText().length());
		builder2.setView(v).setPositiveButton(R.string.concluido, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					// Parses the display text directly. If it is not a plain number, the equal
					// handler runs on it and the parse is tried once more. A second failure leaves
					// the amount unchanged.
					valor.setText(MOEDA+StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
					valorDespesa = new BigDecimal(editText.getText().toString()).doubleValue();
					descricao.requestFocus();

                    // A zero or negative amount is rejected: the field and valorDespesa are
                    // cleared, and the calculator reopens.
                    if (valorDespesa <= 0){
                        message(DespesaCartaoAtividade.this, R.string.erro_valor_maior_zero);
                        valorDespesa = 0;
                        valor.setText("");
                        inserirValor();
                    }
				} catch (Exception e) {
					onClickListenerEqual(buttonEqual);
					try{
						valor.setText(MOEDA + StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
						valorDespesa = new BigDecimal(editText.getText().toString()).doubleValue();
						descricao.requestFocus();

                        if (valorDespesa <= 0){
                            message(DespesaCartaoAtividade.this, R.string.erro_valor_maior_zero);
                            valorDespesa = 0;
                            valor.setText("");
                            inserirValor();
                        }
					} catch (Exception e1){}
				}
			}
		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		Dialog dialog2 = builder2.create();
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog2.show();
	}

}
