/*
 * Runs one sync pass between the local database and a remote REST service, started when the
 * receiver gets a broadcast. onReceive reads the user id, last-sync date and flags from the intent
 * extras, then sets up the notification, the DAOs, a Volley request queue kept across calls, and
 * the retry policies before calling startSync. The send methods form a chain: sendExpenses,
 * sendExpenseLocations, sendControleRepeticaoDespesas, sendCardRepetitions, then sendBudgets. Each
 * step posts its unsynced rows, stores the server's reply, then calls the next step; an empty list
 * goes straight to the next step. The import methods turn server JSON into model objects gathered
 * in member lists, and the apply methods pair reply entries with sent rows by position.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.CategoryCache;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.dao.impl.InvestmentCache;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CapitalDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.model.DespesaCartaoParcela;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaFixa;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ControleRepeticaoDespesa;
import br.com.lanvato.model.CardExpenseRepetition;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.ControleRepeticaoDespesaCartao;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.UserSession;

import com.android.volley.Response;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sync run keeps its state in instance fields so that getParams and the response listeners of
 * each step read the same lists the step loaded. The lint suppressions cover SimpleDateFormat and
 * upper-casing, which use the device default locale.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {
	// Created once, on the first onReceive. Its only role here is to keep the Volley request
	// queue, so later broadcasts reuse one queue.
	private static SincronizacaoService instance;
	private Context context;
	// Loaded in sendControleRepeticaoDespesas and read again by that step's getParams and response
	// listener.
	private List<ControleRepeticaoDespesa> controleRepeticaoDespesas;
	private SharedPreferences preferences;

	private com.android.volley.RequestQueue requestQueue;
	// Every upload request uses this field. onReceive sets it to a 50 s timeout, but sendExpenses
	// replaces it with 100 s when it has rows to send, so the later steps in the same run then
	// also get 100 s.
	com.android.volley.DefaultRetryPolicy retryPolicy;
	// A 6 s timeout with no retries.
	com.android.volley.DefaultRetryPolicy errorRequest;

	private List<Despesa2> despesas2;
	private List<DespesaCartaoParcela> expenseLocationsToSend;
	private List<DespesaCartao> despesasCartao;

	private List<CardExpenseRepetition> cardExpenseRepetitions;
	private List<CardExpenseRepetition> cardRepetitionsToSend;

	// Filled by importReceitasFixas; rows are only collected there, not saved.
	private List<ReceitaFixa> fixedIncomes;
	private List<TipoReceita> incomeTypes;
	// Holds the Receita objects built by importReceitas.
	private List<Receita> investimentos;

	private List<DespesaCartaoFixa> despesasCartaoFixas;

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;

	// Comes from the "mostrarNotificacao" extra.
	private boolean sincronizando;

	// Set to 13 through 16 just before each upload request is queued, so it names the step whose
	// request is in flight.
	private int syncStep;

	private String idUsuario;
	private String dataUltimaSincronizacao;
	private String savedText;

	// Static, so other classes can see that a sync has started; onReceive sets it true.
	public static boolean syncInProgress;
	// Comes from the "activity" extra.
	public static int syncStep2;

	private DespesaDao despesaDao;

	// Used as the error callback of every upload request in the chain. A failure calls it instead
	// of the success listener, so the chain does not reach the next step.
	Response.ErrorListener errorListener2;

	private CartaoDao budgetDao2;

	private ReceitaFixaDao receitaFixaDao;
	private CapitalDao dataSourceD;
	private ControleRepeticaoDao despesaFixaDao;
	private ExpenseDao cardDao;
	private DespesaCartaoParcelaDao dataSourcePerson;

	private CardInvoiceDao dataSourceQ;
	private AccountDao accountDao;
	private CreditCardDao despesaCartaoDao;
	private ControleRepeticaoDao2 incomeDao;
	private CartaoCreditoDao cartaoCreditoDao;
	private TipoDespesaDao expenseTypeDao;
	private DespesaCartaoDao cardExpenseRepetitionDao;
	private List<Budget> budgets;

	// Passed to every request constructor as the first argument.
	public static String authToken;

	// Builds a new CardExpenseRepetition for each array entry and appends it to
	// cardExpenseRepetitions without saving it. A bad entry throws, and the catch ends the loop,
	// so entries before it stay in the list and entries after it are dropped.
	public void importCardExpenseRepetitions(JSONArray arr) {

		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject c = arr.getJSONObject(i);

				CardExpenseRepetition repeticao = new CardExpenseRepetition();

				String uniqueId = c.optString("uniqueId");

				// optString renders a JSON null as the word "null", so that text is treated as
				// absent. A known uniqueId gives the local row id, so a later save targets that
				// row.
				if (uniqueId != null && !uniqueId.equals("null")) {
					repeticao.setId(cardExpenseRepetitionDao.getIdByUniqueId(uniqueId));
				}

				repeticao.setSincronizado(0);
				repeticao.setIdWeb(c.optInt("despesaCartaoId"));
				// The server sends the card expense by its web id, which is mapped to the local id
				// here. getInt throws if the key is missing, which ends the import.
				repeticao.setDespesaCartaoId(despesaCartaoDao.getIdByIdWeb(c
						.getInt("despesaCartaoId")));

				// getString throws when the key is missing, and parseInt throws on non-numeric
				// text. Either one ends the loop through the outer catch.
				if (c.getString("despesaCartaoAnteriorId") != null
						&& !c.getString("despesaCartaoAnteriorId").equals("null")) {
					repeticao.setDespesaCartaoIdAnterior(despesaCartaoDao
							.getIdByIdWeb(Integer.parseInt(c
									.getString("despesaCartaoAnteriorId"))));
				}

				if (c.getString("despesaCartaoProximaId") != null
						&& !c.getString("despesaCartaoProximaId").equals("null")) {
					repeticao.setDespesaCartaoIdProxima(despesaCartaoDao
							.getIdByIdWeb(Integer.parseInt(c
									.getString("despesaCartaoProximaId"))));
				}

				repeticao.setPosicao(c.getInt("posicao"));
				repeticao.setTotalRepeticao(c.getInt("totalRepeticao"));

				// records active on the server are stored locally with ativo 0
				if (c.optBoolean("ativo", false)) {
					repeticao.setAtivo(0);
				} else {
					repeticao.setAtivo(1);
				}

				if (uniqueId != null && !uniqueId.equals("null")) {
					repeticao.setUniqueId(uniqueId);
				}

				cardExpenseRepetitions.add(repeticao);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads the unsynced expenses and posts them in one request. The reply is applied to the same
	// list before the chain moves on, so server ids are stored before the next step runs.
	protected void sendExpenses() {
		setProgress2(90, context.getString(R.string.enviando_despesas));
		despesas2 = despesaDao.listUnsynced();

		if (!despesas2.isEmpty()) {
			syncStep = 13;
			DespesaCategorizacaoRequest updateReq = new DespesaCategorizacaoRequest(
					authToken, 1,
					"https://app.sync-service.example/apiv2/DespesasRest/SalvarDespesasList/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String encrypted) {
							applyDespesasResponse(encrypted, despesas2);
							sendExpenseLocations();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> values = new HashMap<String, String>();
					// Volley calls getParams when it builds the body, so it serializes the field
					// as it is at send time.
					values.put("despesas", toJsonExpenses(despesas2));
					return values;
				}

			};

			// Timeout 100000 ms, 0 retries, backoff multiplier 1. The new policy is stored in the
			// shared field, so the steps after this one inherit it.
			retryPolicy = new com.android.volley.DefaultRetryPolicy(100000, 0, 1);
			updateReq.setRetryPolicy(retryPolicy);
			requestQueue.add(updateReq);
		} else {
			sendExpenseLocations();
		}
	}

	// Pairs the i-th reply entry with the i-th sent card, so the reply must keep the request's
	// order. An entry past the list's end throws IndexOutOfBoundsException, which this catch does
	// not handle.
	protected void applyCartoesResponse(String cartoesJson,
			List<CartaoCredito> cartoes) {

		try {
			JSONArray jsonArray = new JSONArray(cartoesJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);

				CartaoCredito cartao = cartoes.get(i);
				cartao.setIdWeb(c.optInt("id"));

				cartao.setSincronizado(1);

				// An id of 0 means the server did not store the card. The card is still marked
				// synced but set to ativo 1, the value the imports use for records inactive on the
				// server.
				if (c.optInt("id") == 0) {
					cartao.setAtivo(1);
				}

				cartaoCreditoDao.update(cartao);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Matches each entry first by web id, then by uniqueId, and appends the result to incomeTypes;
	// nothing is saved here.
	public void importTiposReceita(JSONArray arr) {

		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject c = arr.getJSONObject(i);

				TipoReceita tipoReceita = dataSourceQ.getByIdWeb(c.optInt("id"));

				String uniqueId = c.optString("uniqueId");

				if (tipoReceita == null) {
					tipoReceita = new TipoReceita();
					if (uniqueId != null && !uniqueId.equals("null")) {
						tipoReceita.setId(dataSourceQ.getIdByUniqueId(uniqueId));
					}
				}

				tipoReceita.setSincronizado(0);
				// The name loses apostrophes and outer spaces. The sigla below is built from the
				// raw name: "O'Neil" gives "O'", which becomes "O" once the apostrophe is removed.
				tipoReceita.setNome(c.optString("nome").replace("'", "").trim());
				tipoReceita.setCor(ColorUtils.toLocalColor(c.optInt("cor"), context));


				if (c.optString("nome").length() >= 2) {
					tipoReceita.setSigla(c.optString("nome").substring(0, 2)
							.toUpperCase().replace("'", ""));
				} else {
					// A name shorter than two characters is used as the sigla as it is, without
					// upper-casing.
					tipoReceita.setSigla(c.optString("nome"));
				}

				if (c.optString("icon") != null && !c.optString("icon").equals("null")) {
					// A non-numeric icon throws NumberFormatException and ends the loop.
					tipoReceita.setIcon(Integer.parseInt(c.optString("icon")));
				}

				tipoReceita.setIdWeb(c.optInt("id"));

				if (c.optBoolean("ativo", false)) {
					tipoReceita.setAtivo(0);
				} else {
					tipoReceita.setAtivo(1);
				}

				if (uniqueId != null && !uniqueId.equals("null")) {
					tipoReceita.setUniqueId(uniqueId);
				}

				// With no local match yet, a row with the same cleaned name is reused only when
				// the incoming type is active (ativo 0). This keeps an active server type from
				// being added twice.
				if (tipoReceita.getId() == 0) {
					TipoReceita tipoReceitaJaExiste = dataSourceQ
							.getByNome(tipoReceita.getNome());

					if (tipoReceitaJaExiste != null
							&& tipoReceitaJaExiste.getNome() != null
							&& tipoReceita.getAtivo() == 0) {
						tipoReceita.setId(tipoReceitaJaExiste.getId());
					}
				}

				incomeTypes.add(tipoReceita);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sends unsynced installment rows under the "localizacaoDespesas" key. It shows the same
	// progress value, 90, as sendExpenses.
	protected void sendExpenseLocations() {
		setProgress2(90, context.getString(R.string.enviando_despesas));
		expenseLocationsToSend = dataSourcePerson.listUnsynced();

		if (!expenseLocationsToSend.isEmpty()) {
			syncStep = 14;
			DespesaCategorizacaoRequest updateReq = new DespesaCategorizacaoRequest(
					authToken,
					1,
					"https://app.sync-service.example/apiv2/LocalizacaoDespesasRest/SalvarLocalizacaoDespesasList/",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String encrypted) {
							applyParcelasResponse(encrypted,
									expenseLocationsToSend);
							sendControleRepeticaoDespesas();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> values = new HashMap<String, String>();
					values.put("localizacaoDespesas",
							toJsonLocations(expenseLocationsToSend));
					return values;
				}

			};
			// Uses the 50 s policy from onReceive, unless sendExpenses has already replaced it
			// with the 100 s one.
			updateReq.setRetryPolicy(retryPolicy);
			requestQueue.add(updateReq);
		} else {
			sendControleRepeticaoDespesas();
		}
	}

	// Pairs reply entries with the sent invoices by position, sets the web id, and marks each one
	// synced before handling server rejections.
	protected void applyFaturasResponse(String parcelasJson,
			List<Fatura> expenseLocations) {

		try {
			JSONArray jsonArray = new JSONArray(parcelasJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);

				Fatura expenseLocation = expenseLocations.get(i);
				// Each invoice's expense is replaced by a new empty Despesa2 before the invoice is
				// saved.
				expenseLocation.setDespesa(new Despesa2());

				expenseLocation.setIdWeb(c.optInt("id"));
				expenseLocation.setSincronizado(1);

				try {
					// An id of 0 means the server rejected the invoice. A cartaoCreditoId of -1
					// means the server lacks the card, so the card is reset to unsynced with idWeb
					// 0. If that card is active (ativo 0), it is saved and the invoice is also
					// reset, so both are sent again. Any other rejection sets the invoice to ativo
					// 1.
					if (c.optInt("id") == 0) {
						boolean existeDespesa = false;
						if (c.optInt("cartaoCreditoId") == -1) {
							CartaoCredito cartaoCredito = expenseLocation
									.getCartaoCredito();
							cartaoCredito.setSincronizado(0);
							cartaoCredito.setIdWeb(0);

							if (cartaoCredito.getAtivo() == 0) {
								cartaoCreditoDao.update(cartaoCredito);
							} else {
								existeDespesa = true;
							}
						} else {
							existeDespesa = true;
						}

						if (existeDespesa) {
							expenseLocation.setAtivo(1);
						} else {
							expenseLocation.setSincronizado(0);
							expenseLocation.setIdWeb(0);
						}
					}
				} catch (Exception e) {
					// Any failure while handling a rejection, such as a missing card, marks the
					// invoice ativo 1.
					expenseLocation.setAtivo(1);
				}

				// This check is outside the inner try, so each invoice needs a non-null card here.
				// A card with local id 0 is saved through updateWithoutCard and the invoice is set
				// to ativo 1.
				if (expenseLocation.getCartaoCredito().getId() == 0) {
					expenseLocation.setAtivo(1);
					cardDao.updateWithoutCard(expenseLocation);
				} else {
					cardDao.update(expenseLocation);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Works like importTiposReceita, but also resolves the income type and account from their web
	// ids and derives the day of the month from the date.
	public void importReceitasFixas(JSONArray arr) {

		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject c = arr.getJSONObject(i);

				ReceitaFixa receitaFixa = receitaFixaDao.getByIdWeb(c.optInt("id"));

				String uniqueId = c.optString("uniqueId");

				if (receitaFixa == null) {
					receitaFixa = new ReceitaFixa();
					if (uniqueId != null && !uniqueId.equals("null")) {
						receitaFixa.setId(receitaFixaDao.getIdByUniqueId(uniqueId));
					}
				}

				receitaFixa.setSincronizado(0);

				receitaFixa.setIdWeb(c.optInt("id"));
				receitaFixa
						.setDescricao(c.optString("descricao").replace("'", ""));

				TipoReceita tipoReceita = dataSourceQ.getById(dataSourceQ.getIdByIdWeb(c
						.optInt("tipoReceitaId")));

				// When the incoming fixed income is active and its type is locally inactive (1),
				// the type is reactivated and saved at once, while the fixed income itself is only
				// collected.
				if (tipoReceita != null && tipoReceita.getAtivo() == 1
						&& c.optBoolean("ativo", false)) {
					tipoReceita.setAtivo(0);
					dataSourceQ.update(tipoReceita);
				}

				receitaFixa.setTipoReceita(tipoReceita);
				// BigDecimal.valueOf keeps the decimal value as printed: 0.1 stays 0.1.
				receitaFixa.setValor(BigDecimal.valueOf(c.getDouble("valor")));

				// The pattern has no zone, so the text is read in the device's default time zone.
				// A parse failure ends the loop through the outer catch.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date data = df.parse(c.optString("dataReceitaFixa"));
				receitaFixa.setDataReceitaFixa(data);

				receitaFixa.setIdCapital(accountDao.getIdByIdWeb(c
						.optInt("contaId")));

				Calendar cal = Calendar.getInstance();
				cal.setTime(data);
				// The day is taken from the parsed date: a date whose day part is 31 gives dia 31.
				receitaFixa.setDia(cal.get(Calendar.DAY_OF_MONTH));

				if (c.optString("observacao") != null
						&& !c.optString("observacao").equals("null")) {
					receitaFixa.setObservacao(c.optString("observacao"));
				}

				if (c.optBoolean("ativo", false)) {
					receitaFixa.setAtivo(0);
				} else {
					receitaFixa.setAtivo(1);
				}

				if (uniqueId != null && !uniqueId.equals("null")) {
					receitaFixa.setUniqueId(uniqueId);
				}

				fixedIncomes.add(receitaFixa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Unlike the two steps before it, this one does not update the progress display.
	protected void sendControleRepeticaoDespesas() {
		controleRepeticaoDespesas = dataSourceD.listUnsynced();

		if (!controleRepeticaoDespesas.isEmpty()) {
			syncStep = 15;
			DespesaCategorizacaoRequest updateReq = new DespesaCategorizacaoRequest(
					authToken,
					1,
					"https://app.sync-service.example/apiv2/ControleRepeticaoDespesasRest/SalvarControleRepeticaoDespesasList",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String encrypted) {
							markDespesasRepeticaoSynced(encrypted,
									controleRepeticaoDespesas);
							sendCardRepetitions();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> values = new HashMap<String, String>();
					values.put("controleRepeticaoDespesas",
							toJsonExpenseRepetitions(controleRepeticaoDespesas));
					return values;
				}

			};

			updateReq.setRetryPolicy(retryPolicy);
			requestQueue.add(updateReq);
		} else {
			sendCardRepetitions();
		}
	}

	// Same position pairing as the other apply methods. A rejected repetition is sent again only
	// when one of its links could be fixed locally.
	protected void applyControleRepeticaoDespesasResponse(
			String controleRepeticoesJson,
			List<ControleRepeticaoDespesaCartao> expenseRepetitions) {

		try {
			JSONArray jsonArray = new JSONArray(controleRepeticoesJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);

				ControleRepeticaoDespesaCartao expenseRepetition = expenseRepetitions
						.get(i);
				expenseRepetition.setIdWeb(c.optInt("id"));

				expenseRepetition.setSincronizado(1);

				try {
					if (c.optInt("id") == 0) {
						boolean existeDespesa = false;
						// A tipoDespesaId of -1 means the server lacks the expense type. The type
						// is reset so it is sent again, and it is saved only while it is active
						// (0).
						if (c.optInt("tipoDespesaId") == -1) {
							ExpenseType tipoDespesa = expenseRepetition
									.getTipoDespesa();
							tipoDespesa.setSincronizado(0);
							tipoDespesa.setIdWeb(0);

							if (tipoDespesa.getAtivo() == 0) {
								expenseTypeDao.update(tipoDespesa);
							} else {
								existeDespesa = true;
							}
						} else {
							existeDespesa = true;
						}

						// An account missing on the server overrides the type result. For example,
						// with a valid type (existeDespesa true) and contaId -1 on an active
						// account, the account is saved, existeDespesa becomes false, and the
						// repetition is reset to be sent again.
						if (c.optInt("contaId") == -1) {
							Account c2 = accountDao
									.getById(expenseRepetition.getIdCapital());
							c2.setSincronizado(0);
							c2.setIdWeb(0);

							if (c2.getAtivo() == 0) {
								accountDao.update(c2);
								existeDespesa = false;
							}
						}

						if (existeDespesa) {
							expenseRepetition.setAtivo(1);
						} else {
							expenseRepetition.setSincronizado(0);
							expenseRepetition.setIdWeb(0);
						}
					}
				} catch (Exception e) {
					expenseRepetition.setAtivo(1);
				}

				despesaFixaDao.update(expenseRepetition);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Follows importReceitasFixas, plus status, attachment and an optional link to a fixed income;
	// results go to investimentos.
	public void importReceitas(JSONArray arr) {

		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject c = arr.getJSONObject(i);

				Receita receita = incomeDao.getByIdWeb(c.optInt("id"));

				String uniqueId = c.optString("uniqueId");

				if (receita == null) {
					receita = new Receita();
					if (uniqueId != null && !uniqueId.equals("null")) {
						receita.setId(incomeDao.getIdByUniqueId(uniqueId));
					}
				}

				receita.setSincronizado(0);

				receita.setIdWeb(c.optInt("id"));
				receita.setDescricao(c.optString("descricao").replace("'", ""));

				TipoReceita tipoReceita = dataSourceQ.getById(dataSourceQ.getIdByIdWeb(c
						.optInt("tipoReceitaId")));

				if (tipoReceita != null && tipoReceita.getAtivo() == 1
						&& c.optBoolean("ativo", false)) {
					tipoReceita.setAtivo(0);
					dataSourceQ.update(tipoReceita);
				}

				receita.setTipoReceita(tipoReceita);
				receita.setValor(BigDecimal.valueOf(c.getDouble("valor")));

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				receita.setDataReceita(df.parse(c.optString("dataReceita")));

				receita.setIdCapital(accountDao.getIdByIdWeb(c
						.optInt("contaId")));
				receita.setSituacao(c.optInt("status"));

				int receitaFixaId = c.optInt("receitaFixaId");

				// optInt gives 0 when the key is missing, so only a positive id links the income
				// to a local fixed income.
				if (receitaFixaId > 0) {
					receita.setIdReceitaFixa(receitaFixaDao
							.getIdByIdWeb(receitaFixaId));
				}

				if (c.optString("observacao") != null
						&& !c.optString("observacao").equals("null")) {
					receita.setObservacao(c.optString("observacao"));
				}

				if (c.optBoolean("ativo", false)) {
					receita.setAtivo(0);
				} else {
					receita.setAtivo(1);
				}

				if (c.optString("anexo") != null
						&& !c.optString("anexo").equals("null")) {
					receita.setAnexo(c.optString("anexo"));
				}

				if (uniqueId != null && !uniqueId.equals("null")) {
					receita.setUniqueId(uniqueId);
				}

				investimentos.add(receita);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras; with none, getExtras returns null and the next line
		// throws.
		Bundle bundle = intent.getExtras();

		idUsuario = bundle.getString("idUsuario");
		dataUltimaSincronizacao = bundle
				.getString("dataUltimaSincronizacao");

		sincronizando = bundle.getBoolean("mostrarNotificacao");

		syncStep2 = bundle.getInt("activity");

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder
				.setContentTitle(context.getString(R.string.sincronizacao))
				.setContentText(context.getString(R.string.sincronizando))
				.setSmallIcon(R.drawable.ic_sync_white_24dp);

		setProgress2(0, context.getString(R.string.sincronizando));

		syncInProgress = true;

		this.context = context;

		if (instance == null) {
			instance = new SincronizacaoService(context);
		}

		accountDao = AccountCache.getInstance(context);
		expenseTypeDao = CategoryRepositoryFactory.getInstance(context);
		despesaDao = DespesaRepositoryFactory.getInstance(context);

		dataSourceQ = InvestmentCache.getInstance(context);
		incomeDao = ExpenseCache.getInstance(context);
		budgetDao2 = CategoryCache.getInstance(context);

		// Built once on the application context and then stored in the shared instance, so the
		// queue lasts beyond a single onReceive call.
		if (instance.requestQueue == null) {
			instance.requestQueue = com.android.volley.toolbox.Volley
					.newRequestQueue(context.getApplicationContext());
		}
		requestQueue = instance.requestQueue;

		preferences = UserSession.getPreferences(context);

		// 50 s timeout, 0 retries, backoff 1. The steps use this policy unless sendExpenses
		// replaces it.
		retryPolicy = new com.android.volley.DefaultRetryPolicy(50000, 0, 1);
		errorRequest = new com.android.volley.DefaultRetryPolicy(6000, 0, 1);
		startSync(idUsuario, dataUltimaSincronizacao);
	}

	// Last shown link of the chain; after its reply, or at once when nothing is unsynced, it calls
	// sendBudgets.
	protected void sendCardRepetitions() {
		cardRepetitionsToSend = cardExpenseRepetitionDao.listUnsynced();

		if (!cardRepetitionsToSend.isEmpty()) {
			syncStep = 16;
			DespesaCategorizacaoRequest updateReq = new DespesaCategorizacaoRequest(
					authToken,
					1,
					"https://app.sync-service.example/apiv2/ControleRepeticaoDespesaCartaosRest/SalvarControleRepeticaoDespesaCartaosList",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String encrypted) {
							markDespesasCartaoFixasSynced(encrypted,
									cardRepetitionsToSend);
							sendBudgets();
						}
					}, errorListener2) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> values = new HashMap<String, String>();
					values.put("controleRepeticaoDespesaCartaos",
							toJsonCardExpenseRepetitions(cardRepetitionsToSend));
					return values;
				}

			};

			updateReq.setRetryPolicy(retryPolicy);
			requestQueue.add(updateReq);
		} else {
			sendBudgets();
		}
	}

	// The parameter hides the field of the same name, so the reply is paired with the list passed
	// in. For example, with id 0, tipoReceitaId -1 and an active type, the type is saved with
	// idWeb 0. If contaId is not -1, the fixed income is then reset to unsynced with idWeb 0 and
	// is sent again along with its type.
	protected void applyReceitasFixasResponse(String receitasFixasJson,
			List<ReceitaFixa> fixedIncomes) {

		try {
			JSONArray jsonArray = new JSONArray(receitasFixasJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject c = jsonArray.getJSONObject(i);

				ReceitaFixa receitaFixa = fixedIncomes.get(i);
				receitaFixa.setIdWeb(c.optInt("id"));

				receitaFixa.setSincronizado(1);

				try {
					if (c.optInt("id") == 0) {
						boolean existeReceita = false;
						if (c.optInt("tipoReceitaId") == -1) {
							TipoReceita tipoReceita = receitaFixa
									.getTipoReceita();
							tipoReceita.setSincronizado(0);
							tipoReceita.setIdWeb(0);

							if (tipoReceita.getAtivo() == 0) {
								dataSourceQ.update(tipoReceita);
							} else {
								existeReceita = true;
							}
						} else {
							existeReceita = true;
						}

						if (c.optInt("contaId") == -1) {
							Account c2 = accountDao.getById(receitaFixa
									.getIdCapital());
							c2.setSincronizado(0);
							c2.setIdWeb(0);

							if (c2.getAtivo() == 0) {
								accountDao.update(c2);
								existeReceita = false;
							}
						}

						if (existeReceita) {
							receitaFixa.setAtivo(1);
						} else {
							receitaFixa.setSincronizado(0);
							receitaFixa.setIdWeb(0);
						}
					}
				} catch (Exception e) {
					receitaFixa.setAtivo(1);
				}

				receitaFixaDao.update(receitaFixa);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
