/*
 * Uploads pending local finance records to a server as a BroadcastReceiver. It keeps the data
 * access handles, a Volley request queue and the signed-in user's id and token read from the
 * session preferences. Records waiting to go out are staged in list fields, and syncStep marks
 * which of twenty upload stages is in flight, so a rejected send can be logged with the exact
 * payload that failed. Two error listeners end a run: errorListener handles connection failures
 * and session expiry, and sendErrorListener reports per-stage rejections. Both clear
 * SyncState.running and broadcast to the main screen action. finishSync resets the progress flags
 * and, while a sync is active, turns the progress notification into an error message.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CapitalDao;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.dao.CardPaymentDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.ReminderDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.TransferDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.BudgetCache;
import br.com.lanvato.dao.impl.CapitalRepositoryFactory;
import br.com.lanvato.dao.impl.CardExpenseRepetitionCache;
import br.com.lanvato.dao.impl.CardInvoiceCache;
import br.com.lanvato.dao.impl.CardPaymentCache;
import br.com.lanvato.dao.impl.CartaoCache;
import br.com.lanvato.dao.impl.CategoryCache;
import br.com.lanvato.dao.impl.DespesaCache;
import br.com.lanvato.dao.impl.DespesaFixaCache;
import br.com.lanvato.dao.impl.IndividualRepetitionCache;
import br.com.lanvato.dao.impl.ReceitaFixaCache;
import br.com.lanvato.dao.impl.ReceitaRepositoryFactory;
import br.com.lanvato.dao.impl.TipoDespesaCache;
import br.com.lanvato.dao.impl.TransferCache;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ControleRepeticaoDespesa;
import br.com.lanvato.model.ControleRepeticaoDespesaCartao;
import br.com.lanvato.model.ControleRepeticaoReceita;
import br.com.lanvato.model.DefaultBudget;
import br.com.lanvato.model.Despesa;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.model.DespesaFixa;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.model.LocalizacaoDespesa;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaFixa;
import br.com.lanvato.model.Tag;
import br.com.lanvato.model.TagTransaction;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.model.Transferencia;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.LanvatoApp;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the only constructor is private.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {

	// Static, so every instance and any other class see the value read by the most recent
	// constructor. It is null when the matching preference key is missing.
	public static String userId;
	// Replaced together with userId on each construction, so a new getInstance call picks up a
	// token saved since the last one.
	public static String authToken;

    // Cleared by finishSync. Both error listeners reach finishSync, except errorListener on a 401
    // response.
    public static boolean syncInProgress;

    // Most recent instance built by getInstance. The constructor reads its requestQueue before the
    // reference is replaced, which is how one queue carries over from instance to instance.
    private static SincronizacaoService instance;

	// May be null; both error listeners dismiss it only when it is set.
	private ProgressDialog progressDialog;


	// This group holds the records gathered for a run. initLists gives each a new empty list, so a
	// new run starts without items from the previous one.
	private List<Account> accounts;
	private List<Transferencia> categories;
	private List<ExpenseType> expenseTypes;
	private List<DespesaFixa> despesasFixasPendentes;
	private List<ReceitaFixa> fixedIncomes;
	private List<Despesa> despesas;
	private List<LocalizacaoDespesa> importedLocais;
	private List<TipoReceita> incomeTypes;
	private List<Receita> investimentos;
	private List<Budget> budgets;
	private List<DefaultBudget> defaultBudgetList;
	private List<Tag> categorias;
	private List<TagTransaction> etiquetasTransacaoPendentes;
	private List<CartaoCredito> cartoesPendentes;
	private List<DespesaCartaoFixa> despesasFixasCartaoPendentes;
	private List<DespesaCartao> cardPurchases;
	private List<Fatura> faturas;
	private List<ControleRepeticaoDespesa> controleRepeticaoDespesasPendentes;
	private List<ControleRepeticaoReceita> controleRepeticaoReceitasPendentes;
	private List<ControleRepeticaoDespesaCartao> cardExpenseRepetitions;

	// Payloads of the upload stages. sendErrorListener serializes the list matching syncStep into
	// the tracked error, so each list must still hold what was sent when its response fails.
	private List<Account> accountsToSend;
	private List<Transferencia> transferencias;
	private List<ExpenseType> expenseTypesToSend;
	private List<DespesaFixa> despesasFixas;
	private List<Despesa> despesas2;
	private List<LocalizacaoDespesa> expenseLocationsToSend;
	private List<ReceitaFixa> fixedIncomesToSend;
	private List<TipoReceita> tiposReceita;
	private List<Receita> incomesToSend;
	private List<CartaoCredito> cartoes;
	private List<Budget> budgetsToSend;
	private List<DefaultBudget> defaultBudgetsToSend;
	private List<Tag> tagsToSend;
	private List<TagTransaction> tagTransactionsToSend;
	private List<DespesaCartao> despesasCartao;
	private List<DespesaCartaoFixa> despesasCartaoFixas;
	private List<Fatura> faturas2;
	private List<ControleRepeticaoDespesa> controleRepeticaoDespesas;
	private List<ControleRepeticaoReceita> controleRepeticaoReceitas;
	private List<ControleRepeticaoDespesaCartao> cardRepetitionsToSend;
	// Stage of the request in flight, one of the step constants below. sendErrorListener switches
	// on it; a value outside 1 to 20 logs nothing but still ends the sync.
	private int syncStep;
	// When true, finishSync rewrites the progress notification with the error text before
	// cancelling notification 9999.
	private boolean sincronizando;
	// finishSync posts through this and notificationBuilder only while sincronizando is true;
	// errorListener also uses it on a 401 when it is set.
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;

	private Context context;
	private BudgetDao budgetDao;
	private ConfiguracaoDao controleRepeticaoDao;
	private AccountDao accountDao;
	private CreditCardDao despesaCartaoDao;
	private ReminderDao cardRepetitionDao;
	private CardInvoiceDao dataSourceQ;
	private CartaoDao budgetDao2;
	private DespesaCartaoParcelaDao dataSourcePerson;
	private ReceitaFixaDao receitaFixaDao;
	private CapitalDao dataSourceD;
	private CartaoCreditoDao cartaoCreditoDao;
	private TipoDespesaDao expenseTypeDao;
	private DespesaDao despesaDao;
	private DespesaCartaoDao cardExpenseRepetitionDao;
	private ControleRepeticaoDao despesaFixaDao;
	private ControleRepeticaoDao2 incomeDao;
	private CategoryDao tagDao;
	private ExpenseDao cardDao;
	private CardPaymentDao budgetDao3;
	private TransferDao dataSourceR;
	// Shared by successive instances through the constructor, so requests queued by an older
	// instance stay in the same queue.
	private RequestQueue requestQueue;
	private SharedPreferences preferences;
	DefaultRetryPolicy retryPolicy;
	DefaultRetryPolicy errorRequest;

	/* Etapas da sincronização, usadas para identificar em qual envio ocorreu o erro */
	private final int stepAccounts = 1;
	private final int stepTransferencias = 2;
	private final int stepExpenseTypes = 3;
	private final int stepIncomeTypes = 4;
	private final int stepCards = 5;
	private final int stepFaturas = 6;
	private final int stepDespesasFixasCartao = 7;
	private final int stepCardExpenses = 8;
	private final int stepFixedIncomes = 9;
	private final int stepIncomes = 10;
	private final int stepControleRepeticaoReceitas = 11;
	private final int stepDespesasFixas = 12;
	private final int stepDespesas = 13;
	private final int stepExpenseLocations = 14;
	private final int stepControleRepeticaoDespesas = 15;
	private final int stepCardRepetitions = 16;
	private final int stepBudgets = 17;
	private final int stepDefaultBudgets = 18;
	private final int stepEtiquetas = 19;
	private final int stepEtiquetasTransacao = 20;

	/* Erro de conexão: avisa o usuário e, em caso de 401, sinaliza a sessão inválida */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Stays 0 when the error carries no network response, so a failure without a server
			// reply always takes the non-401 branch and ends through finishSync.
			int statusCode = 0;
			// A timeout only adds a short toast; it then goes through the same cleanup as any
			// other failure.
			if (error instanceof com.android.volley.TimeoutError) {
				Toast.makeText(context, context.getString(R.string.conexao_ruim), Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Cleared before the status check, so the global flag is reset even on the 401 path,
			// which does not call finishSync.
			SyncState.running = false;
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
					statusCode = error.networkResponse.statusCode;
				}
				// Sent in both branches, and only a 401 adds the code extra. For example, a 500
				// response runs finishSync and then broadcasts the intent without extras.
				Intent intent = new Intent("br.com.lanvato.PrincipalAtividade");
				// On an expired session the notification is cancelled directly, instead of being
				// rewritten as an error by finishSync.
				if (statusCode == 401) {
					intent.putExtra("code", 401);
					if (notificationManager != null) {
						notificationManager.cancel(9999);
					}
				} else {
					finishSync();
				}
				context.sendBroadcast(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/* Erro no envio de uma etapa: registra a resposta junto com os dados enviados */
	Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
		// Used for stage uploads. Unlike errorListener it shows no toast and does not check for
		// 401, and every path ends through finishSync and the broadcast.
		@Override
		public void onErrorResponse(VolleyError error) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			SyncState.running = false;
			try {
				if (error.networkResponse != null) {
					// The server reply body is logged with the JSON of the list sent in the failed
					// stage, joined by " | ", under an action name made of the stage label and the
					// HTTP status.
					String body = new String(error.networkResponse.data, "utf-8");
					// Each case serializes the list its stage uploaded. If a serializer hits a
					// JSON error it returns null, and "null" is logged in its place. A null list
					// throws inside the serializer and lands in the generic catch below.
					switch (syncStep) {
						// For example, a 400 reply during the accounts stage is tracked as
						// erroListenerContas400, with the reply body followed by the accounts
						// JSON.
						case stepAccounts:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerContas" + error.networkResponse.statusCode,
											body + " | " + accountsToJson(accountsToSend));
							break;
						case stepTransferencias:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerTransferencia" + error.networkResponse.statusCode,
											body + " | " + transferenciasToJson(transferencias));
							break;
						case stepExpenseTypes:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerTipoDespesa" + error.networkResponse.statusCode,
											body + " | " + expenseTypesToJson(expenseTypesToSend));
							break;
						case stepIncomeTypes:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service -" + context.getString(R.string.version_number),
											"erroListenerTipoReceita" + error.networkResponse.statusCode,
											body + " | " + tiposReceitaToJson(tiposReceita));
							break;
						case stepCards:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerCartao" + error.networkResponse.statusCode,
											body + " | " + cartoesToJson(cartoes));
							break;
						case stepFaturas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerFatura" + error.networkResponse.statusCode,
											body + " | " + faturasToJson(faturas2));
							break;
						case stepDespesasFixasCartao:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerDespesaFixaCartao" + error.networkResponse.statusCode,
											body + " | " + despesasCartaoFixasToJson(despesasCartaoFixas));
							break;
						case stepCardExpenses:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerDespesaCartao" + error.networkResponse.statusCode,
											body + " | " + despesasCartaoToJson(despesasCartao));
							break;
						case stepFixedIncomes:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerReceitasFixas" + error.networkResponse.statusCode,
											body + " | " + receitasFixasToJson(fixedIncomesToSend));
							break;
						case stepIncomes:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerReceita" + error.networkResponse.statusCode,
											body + " | " + receitasToJson(incomesToSend));
							break;
						case stepControleRepeticaoReceitas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerControleRepeticaoReceita" + error.networkResponse.statusCode,
											body + " | " + controleRepeticaoReceitasToJson(controleRepeticaoReceitas));
							break;
						case stepDespesasFixas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerDespesasFixas" + error.networkResponse.statusCode,
											body + " | " + despesasFixasToJson(despesasFixas));
							break;
						case stepDespesas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerDespesas" + error.networkResponse.statusCode,
											body + " | " + despesasToJson(despesas2));
							break;
						case stepExpenseLocations:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerLocalizacaoDespesas" + error.networkResponse.statusCode,
											body + " | " + localizacoesDespesaToJson(expenseLocationsToSend));
							break;
						case stepControleRepeticaoDespesas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerControleRepeticaoDespesa" + error.networkResponse.statusCode,
											body + " | " + controleRepeticaoDespesasToJson(controleRepeticaoDespesas));
							break;
						case stepCardRepetitions:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerControleRepeticaoDespesaCartao" + error.networkResponse.statusCode,
											body + " | " + controleRepeticaoDespesasCartaoToJson(cardRepetitionsToSend));
							break;
						case stepBudgets:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerOrcamento" + error.networkResponse.statusCode,
											body + " | " + budgetsToJson(budgetsToSend));
							break;
						case stepDefaultBudgets:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerOrcamentoPadrao" + error.networkResponse.statusCode,
											body + " | " + defaultBudgetsToJson(defaultBudgetsToSend));
							break;
						case stepEtiquetas:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerEtiquetas" + error.networkResponse.statusCode,
											body + " | " + tagsToJson(tagsToSend));
							break;
						case stepEtiquetasTransacao:
							((LanvatoApp) context.getApplicationContext())
									.trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number),
											"erroListenerEtiquetaTransacao" + error.networkResponse.statusCode,
											body + " | " + tagTransactionsToJson(tagTransactionsToSend));
							break;
						default:
							break;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				finishSync();
				Intent intent = new Intent("br.com.lanvato.PrincipalAtividade");
				context.sendBroadcast(intent);
			}
		}
	};

	// Resolves every data access handle except cartaoCreditoDao, reuses the earlier request queue
	// when there is one, and reads the user credentials. No request is sent from here.
	private SincronizacaoService(Context context) {
		this.context = context;
		
		accountDao = AccountCache.getInstance(context);
		expenseTypeDao = TipoDespesaCache.getInstance(context);
		despesaDao = DespesaCache.getInstance(context);
		dataSourceQ = CardInvoiceCache.getInstance(context);
		incomeDao = ReceitaRepositoryFactory.getInstance(context);
		budgetDao2 = CartaoCache.getInstance(context);
		budgetDao3 = CardPaymentCache.getInstance(context);
		despesaFixaDao = DespesaFixaCache.getInstance(context);
		receitaFixaDao = ReceitaFixaCache.getInstance(context);
		dataSourceR = TransferCache.getInstance(context);
		despesaCartaoDao = CreditCardDao.getInstance(context);
		controleRepeticaoDao = ConfiguracaoDao.getInstance(context);
		dataSourcePerson = DespesaCartaoParcelaDao.getInstance(context);
		cardDao = ExpenseDao.getInstance(context);
		budgetDao = BudgetCache.getInstance(context);
		tagDao = CategoryCache.getInstance(context);
		dataSourceD = CapitalRepositoryFactory.getInstance(context);
		cardRepetitionDao = IndividualRepetitionCache.getInstance(context);
		cardExpenseRepetitionDao = CardExpenseRepetitionCache.getInstance(context);

		// The queue of the previous instance is reused, so repeated getInstance calls share one
		// queue.
		requestQueue = instance != null ? instance.requestQueue : Volley.newRequestQueue(context);

		// Credentials come from the session preferences. getString returns null for an absent key,
		// and that null replaces any earlier value in the static fields.
		preferences = UserSession.getPreferences(context);
		userId = preferences.getString("id_usuario", null);
		authToken = preferences.getString("token_usuario", null);

		// Volley's policy takes a timeout in milliseconds, a retry count and a backoff multiplier.
		// This gives 50 seconds here and 6 seconds below, with zero retries, so each request using
		// either policy is tried once.
		retryPolicy = new DefaultRetryPolicy(50000,0,1f);
		errorRequest = new DefaultRetryPolicy(6000,0,1f);
	}

    /**
     * Inicia os array's
     */
	private void initLists(){

		accounts = new ArrayList<Account>();
		categories = new ArrayList<Transferencia>();
		expenseTypes = new ArrayList<ExpenseType>();
		despesasFixasPendentes = new ArrayList<DespesaFixa>();
		fixedIncomes = new ArrayList<ReceitaFixa>();
		despesas = new ArrayList<Despesa>();
		importedLocais = new ArrayList<LocalizacaoDespesa>();
		incomeTypes = new ArrayList<TipoReceita>();
		investimentos = new ArrayList<Receita>();
		cartoes = new ArrayList<CartaoCredito>();
		budgets = new ArrayList<Budget>();
		defaultBudgetList = new ArrayList<DefaultBudget>();
		cartoesPendentes = new ArrayList<CartaoCredito>();
		cardPurchases = new ArrayList<DespesaCartao>();
		despesasFixasCartaoPendentes = new ArrayList<DespesaCartaoFixa>();
		faturas = new ArrayList<Fatura>();
		categorias = new ArrayList<Tag>();
		etiquetasTransacaoPendentes = new ArrayList<TagTransaction>();
		controleRepeticaoDespesasPendentes = new ArrayList<ControleRepeticaoDespesa>();
		controleRepeticaoReceitasPendentes = new ArrayList<ControleRepeticaoReceita>();
		cardExpenseRepetitions = new ArrayList<ControleRepeticaoDespesaCartao>();
	}

	// Repeats the constructor's lookups and also sets cartaoCreditoDao, which the constructor
	// leaves null. Code using that handle needs this call first.
	private void initDataSources(){
		accountDao = AccountCache.getInstance(context);
		expenseTypeDao = TipoDespesaCache.getInstance(context);
		despesaDao = DespesaCache.getInstance(context);
		dataSourceQ = CardInvoiceCache.getInstance(context);
		incomeDao = ReceitaRepositoryFactory.getInstance(context);
		budgetDao2 = CartaoCache.getInstance(context);
		budgetDao3 = CardPaymentCache.getInstance(context);
		despesaFixaDao = DespesaFixaCache.getInstance(context);
		receitaFixaDao = ReceitaFixaCache.getInstance(context);
		dataSourceR = TransferCache.getInstance(context);
		cartaoCreditoDao = CartaoCreditoDao.getInstance(context);
		despesaCartaoDao = CreditCardDao.getInstance(context);
		controleRepeticaoDao = ConfiguracaoDao.getInstance(context);
		dataSourcePerson = DespesaCartaoParcelaDao.getInstance(context);
		cardDao = ExpenseDao.getInstance(context);
		budgetDao = BudgetCache.getInstance(context);
		tagDao = CategoryCache.getInstance(context);
		dataSourceD = CapitalRepositoryFactory.getInstance(context);
		cardRepetitionDao = IndividualRepetitionCache.getInstance(context);
		cardExpenseRepetitionDao = CardExpenseRepetitionCache.getInstance(context);
	}
	/**
	 * Finaliza sincronização
	 */
	private void finishSync(){

		SyncState.running = false;
		if(sincronizando) {
			Intent ajuda = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.finance.example/Ajuda"));
			// Progress arguments (0, 0, false) remove the progress bar and leave only the error
			// text. The message is posted under id 0, and notification 9999 is cancelled
			// afterwards.
			notificationBuilder.setContentText(context.getString(R.string.sincronizar_erro)).setProgress(0,
					0, false);
			notificationManager.notify(0, notificationBuilder.build());
			notificationManager.cancel(9999);
		}
		syncInProgress = false;
	}

	// Builds a new instance on every call and replaces the static one, which also rereads userId
	// and authToken from preferences. Callers holding an older instance keep its own state.
	public static SincronizacaoService getInstance(Context context){
		instance = new SincronizacaoService(context);
		return instance;
	}

	/**
	 * Converte uma lista de contas para uma string JSON
	 * @param accountsToJson contas a converter
	 * @return uma String JSON
	 */
	private String accountsToJson(List<Account> accountsToJson){
		String json;
		try {
			JSONArray jsonArray = new JSONArray();

			for(Account account : accountsToJson){
				JSONObject jsonObject = new JSONObject();
				// The web id goes out as "id", separate from uniqueId further down, so the server
				// receives both identifiers for each account.
				jsonObject.put("id", account.getIdWeb());
				jsonObject.put("nome", account.getNome());
				// The balance is written as a double, so the JSON carries the converted number.
				jsonObject.put("saldo", account.getSaldo().doubleValue());
				// The stored colour goes through ColorUtils with the current context and is sent
				// as a string.
				jsonObject.put("cor", ColorUtils.toColorString(account.getCor(), context));

				// The stored flags are inverted: 0 becomes true and any other value becomes false.
				// For an account with ativo 0 and somar 1, the object gets ativo true and
				// telaInicial false.
				if (account.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				if (account.getSomar() == 0)
					jsonObject.put("telaInicial", true);
				else
					jsonObject.put("telaInicial", false);

				// Account type and uniqueId are copied as returned by their getters, with no
				// conversion.
				jsonObject.put("tipoConta", account.getTipo());
				jsonObject.put("uniqueId", account.getUniqueId());

				jsonArray.put(jsonObject);
			}

			json = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

}
